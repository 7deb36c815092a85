/*
 * Represents one managed object in a tree held by an RAMLCMData container, carrying inherited
 * attributes plus named parameters, lists and extensions, each stored both in a map for lookup and
 * in an ordered collection for output. Constructors set class, distName, operation and version,
 * then register the object with the CM data through addMO or fastAddMO. The parent is either
 * assigned explicitly or resolved lazily through the CM data. Child lookups by class scan the CM
 * data and are cached per class, and every tree change clears those caches up the ancestor chain.
 * Scoped parameter queries are cached per object when the global "useOptimization" property is a
 * true Boolean, and the object also renders itself as XML and validates itself and its children
 * against metadata.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLManagedObjectValidationThreadPool;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaParameter;
import com.nokia.em.poseidon.util.TextUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class RAMLManagedObject extends RAMLObject implements Comparable<RAMLManagedObject>, Serializable 
{

   /**
    * Attribute names handed out by getInternAttributes; filled once in the static block below.
    */
   private static List<String> INTERN_ATTRIBUTES = new ArrayList<String>();

   public static final String ASI_UNIT_ID = "unitId";

   static
   {
      INTERN_ATTRIBUTES.add("class");
      INTERN_ATTRIBUTES.add("operation");
      INTERN_ATTRIBUTES.add("version");
      // The static block runs before the declaration further down, but that declaration has no
      // initializer, so the ":" assigned here stays in place.
      COLON_STRING = ":";
   }

   private static final long serialVersionUID = 6949303487902149025L;


   private static String COLON_STRING;
   // Lists object in RAML tree
   private Map<String, RAMLList<?>> myItemLists;
   // Extension object in RAML tree
   private Map<String, RAMLExtension> myExtensions;
   // Parameters object in RaML tree
   private Map<String, RAMLParameter> myParameters;

   /**
    * Ordered twins of the maps above: the map gives lookup by name, and the collection keeps
    * insertion order for getLists, toXmlString and toString. The add methods keep both in step and
    * replace a same-named entry in place.
    */
   private List<RAMLList<?>> myItemListsCollection;
   private List<RAMLExtension> myExtensionsCollection;
   private ArrayList<RAMLParameter> myParametersCollection;

   /**
    * Direct children registered through setChild or addChild. This stays the shared empty sentinel
    * until lazyCreateChildManagedObjects allocates a real list.
    */
   private List<RAMLManagedObject> myChildManagedObjects;
   /**
    * Results of getChildMOsByClass keyed by class name; emptied by setChild and
    * clearAncestorsCachesHierarchially whenever the tree under an ancestor changes.
    */
   private Map<String, List<RAMLManagedObject>> myChildByClassCache;

   // Parent managed object, assigned explicitly or resolved lazily from the CM data
   private RAMLManagedObject myParent;
   private RAMLCMData myCMData;
   private String myId;
   /**
    * Not serialized; init fills it from the static bundle shared by all instances.
    */
   private transient com.nokia.em.poseidon.frameworks.i18n.ResourceBundle myResourceBundle;
   private String myDistName;
   private RAMLMetaManagedObject myMetaData;

   /**
    * Class name without any "prefix:" part; getMOClass falls back to the "class" attribute while
    * this is null.
    */
   private String myMOClass;
   /**
    * Text before the first colon of a class name passed to setMOClass; empty when the name had no
    * colon.
    */
   private String myPrefix = "";

   /**
    * Keys have the form className_listName_parameterName_scope, as built in getParameters. Holds
    * real entries only when optimization is on; otherwise it is the empty sentinel and is never
    * filled.
    */
   private Map<String, List<RAMLParameter>> myParameterCache;
   /**
    * Stays false unless the global property is a Boolean with value true.
    */
   private boolean myUseOptimization;
   private static ResourceBundle RESOURCE_BUNDLE;

   /**
    * Only reached through this() or the init overloads, so every public constructor starts from
    * the same empty containers.
    */
   private RAMLManagedObject() 
   {
      init();
   }

   /**
    * Maps and lists that are often unused start as the shared Collections.empty* instances, which
    * the lazyCreate* methods detect by identity. Parameters always get real containers because
    * setParameter writes to them directly.
    */
   private void init() 
   {
      myId = "";
      myItemLists = Collections.emptyMap();
      myParameters = new HashMap<String, RAMLParameter>();
      myItemListsCollection = Collections.emptyList();
      myParametersCollection = new ArrayList<RAMLParameter>();
      myExtensions = Collections.emptyMap();
      myExtensionsCollection = Collections.emptyList();
      myResourceBundle = getResourceBundle();
      myChildManagedObjects = Collections.emptyList();
      myChildByClassCache = Collections.emptyMap();

      // Read once per instance, so a property change only affects objects created afterwards.
      Object useOptimization = RAMLHelpper.getGlobalProperty("useOptimization");
      if (useOptimization instanceof Boolean) 
      {
        myUseOptimization = (Boolean) useOptimization;
      }
      if (myUseOptimization) 
      {
        myParameterCache = new HashMap<String, List<RAMLParameter>>();
      }
      else 
      {
        myParameterCache = Collections.emptyMap();
      }
   }

   /**
    * The first call loads the bundle into the static field; later calls and other instances reuse
    * it.
    */
   private ResourceBundle getResourceBundle() 
   {
      if ( RESOURCE_BUNDLE == null )
      {
         RESOURCE_BUNDLE = I18n.getI18n().getBundle(getClass());
      }
      return RESOURCE_BUNDLE;
   }

   private void lazyCreateItemList() 
   {
      // Identity test against the shared immutable empty map: only the sentinel set in init
      // matches, so once a real map is allocated it is never replaced.
      if ( (Object) Collections.emptyMap() == myItemLists )
      {
         myItemLists = new HashMap<String, RAMLList<?>>();
      }
   }

   private void lazyCreateItemListsCollection() 
   {
      if ( (Object) Collections.emptyList() == myItemListsCollection )
      {
         myItemListsCollection = new ArrayList<RAMLList<?>>();
      }
   }

   private void lazyCreateExtensions() 
   {
      if ( (Object) Collections.emptyMap() == myExtensions )
      {
         myExtensions = new HashMap<String, RAMLExtension>();
      }
   }

   private void lazyCreateExtensionsCollection() 
   {
      if ( (Object) Collections.emptyList() == myExtensionsCollection )
      {
         myExtensionsCollection = new ArrayList<RAMLExtension>();
      }
   }

   private void lazyCreateChildManagedObjects() 
   {
      if ( (Object) Collections.emptyList() == myChildManagedObjects )
      {
         myChildManagedObjects = new ArrayList<RAMLManagedObject>();
      }
   }

   private void lazyCreateChildByClassCache() 
   {
      if ( (Object) Collections.emptyMap() == myChildByClassCache )
      {
         myChildByClassCache = new HashMap<String, List<RAMLManagedObject>>();
      }
   }

   /**
    * setMOClass must run before setDistName because setDistName derives the id from getMOClass().
    * myCMData is still null during both calls, so no map re-keying happens; registration follows
    * once the key is final.
    */
   public RAMLManagedObject(String distName, String moClass, RAMLCMData cmData)
   {
      this();
      setMOClass(moClass);
      setDistName(distName);
      myCMData = cmData;
      if (myCMData != null)
      {
         myCMData.addMO(this);
      }
   }

   /**
    * Same as the previous constructor, except fastBuild selects fastAddMO instead of addMO for
    * registration.
    */
   public RAMLManagedObject(String distName, String moClass, RAMLCMData cmData, boolean fastBuild)
   {
      this();
      setMOClass(moClass);
      setDistName(distName);
      myCMData = cmData;
      if (myCMData != null)
      {
        if (fastBuild) {
          myCMData.fastAddMO(this);
        }
        else {
          myCMData.addMO(this);
        }
      }
   }

   /**
    * Note the argument order distName, moClass here, while the five- and six-argument constructors
    * take moClass first.
    */
   public RAMLManagedObject(String distName, String moClass, String operation, RAMLCMData cmData)
   {
      init(distName, moClass, operation, cmData);
   }

   public RAMLManagedObject(String distName, String moClass, String operation, RAMLCMData cmData, boolean fastBuild)
   {
     if (fastBuild) {
       fastInit(distName, moClass, operation, cmData);
     }
     else {
       init(distName, moClass, operation, cmData);
     }
   }

   /**
    * The operation is set before registering because getKey includes it, so the CM data stores the
    * object under its final key.
    */
   private void init(String distName, String moClass, String operation, RAMLCMData cmData) 
   {
      init();
      setMOClass(moClass);
      setDistName(distName);
      setOperation(operation);
      myCMData = cmData;
      if (myCMData != null)
      {
         myCMData.addMO(this);
      }
   }

   private void fastInit(String distName, String moClass, String operation, RAMLCMData cmData) 
   {
      init();
      setMOClass(moClass);
      setDistName(distName);
      setOperation(operation);
      myCMData = cmData;
      if (myCMData != null)
      {
         myCMData.fastAddMO(this);
      }
   }

   /**
    * Version is stored before init runs; init only touches this class's containers, so the
    * attribute survives.
    */
   public RAMLManagedObject (String moClass, String distName, String operation, String version, RAMLCMData cmData)
   {
      init(moClass, distName, operation, version, cmData, false);
   }

   private void init(String moClass, String distName, String operation, String version, RAMLCMData cmData, boolean fast) 
   {
      setVersion(version);
      if (fast) {
        fastInit(distName, moClass, operation, cmData);
      }
      else {
        init(distName, moClass, operation, cmData);
      }
   }

   /**
    * myParent is set before init, which leaves it alone, so getParentMO returns it without asking
    * the CM data.
    */
   public RAMLManagedObject(String className, String distName, String operation, String version, RAMLCMData cmData, RAMLManagedObject parentMO) 
   {
     myParent = parentMO;
     init(className, distName, operation, version, cmData, false);
   }

   public RAMLManagedObject(String className, String distName, String operation, String version, RAMLCMData cmData, RAMLManagedObject parentMO, boolean fast) 
   {
     myParent = parentMO;
     init(className, distName, operation, version, cmData, fast);
   }

   /**
    * Strips "class-" from the last path segment. Example: distName "A-1/B-2" with class "B" takes
    * "/B-2" and yields "2"; "B-2" without a slash yields "2". If the segment doesn't match, it
    * comes back unchanged with its slash, such as "/X-3". replaceFirst treats the class name as a
    * regular expression.
    */
   public static String createId(String distName, String className)
   {
      if (distName.indexOf("/") == -1)
      {
         return distName.replaceFirst(className + "-", "");
      }

      String idSection = distName.substring(distName.lastIndexOf("/"));
      return idSection.replaceFirst("/" + className + "-", "");
   }

   /**
    * Only swaps the reference; the object is neither registered with nor removed from any CM data.
    */
   public void setCMData(RAMLCMData cmData)
   {
      this.myCMData = cmData;
   }

   public RAMLList<?> getList(String name)
   {
      return this.myItemLists.get(name);
   }

   public RAMLExtension getExtension(String name)
   {
      return this.myExtensions.get(name);
   }

   public RAMLParameter getParameter(String name)
   {
      return this.myParameters.get(name);
   }

   public String getParameterValue(String name)
   {
      RAMLParameter parameter = getParameter(name);
      if ( parameter != null )
      {
         return parameter.getValue();
      }
      return null;
   }

   /**
    * Lookup by name wrapped in Optional, so the chained getNullable* helpers can flatMap over a
    * missing entry.
    */
   public Optional<RAMLParameter> getNullableParameter(String name)
   {
      return Optional.ofNullable(myParameters.get(name));
   }

   public Optional<RAMLList<?>> getNullableList(String name)
   {
      return Optional.ofNullable(getList(name));
   }

   /**
    * Looks up the parameter on the first object of class moName found by getChildMOsByClass; empty
    * if either step finds nothing.
    */
   public Optional<RAMLParameter> getNullableParameterFromFirstChildMO(String moName, String paramName)
   {
      Optional<RAMLManagedObject> childMO = getFirstChildMOByClass(moName);
      return childMO.flatMap(mo -> mo.getNullableParameter(paramName));
   }

   /**
    * Walks the class path through getFirstDescendantMOByClass, then reads the parameter from the
    * object found.
    */
   public Optional<RAMLParameter> getNullableParameterFromDescendantMO(String paramName, String firstDescendantClassName,
         String... descendantOrderClassName)
   {
      Optional<RAMLManagedObject> descendantMO =
            getFirstDescendantMOByClass(firstDescendantClassName, descendantOrderClassName);
      return descendantMO.flatMap(mo -> mo.getNullableParameter(paramName));
   }

   public Optional<RAMLList<?>> getNullableListFromFirstChildMO(String moName, String listName)
   {
      Optional<RAMLManagedObject> childMO = getFirstChildMOByClass(moName);
      return childMO.flatMap(mo -> mo.getNullableList(listName));
   }

   public Optional<RAMLList<?>> getNullableListFromDescendantMO(String listName, String firstDescendantClassName,
         String... descendantOrderClassName)
   {
      Optional<RAMLManagedObject> descendantMO =
            getFirstDescendantMOByClass(firstDescendantClassName, descendantOrderClassName);
      return descendantMO.flatMap(mo -> mo.getNullableList(listName));
   }

   /**
    * Null lists and empty names are ignored, but the parameter cache is cleared either way. Scoped
    * getParameters results read lists, which is why a change here invalidates them.
    */
   public void addList(RAMLList<?> list)
   {
      if ( ( list != null ) && ( list.getName().length() > 0 ) )
      {
         lazyCreateItemList();
         lazyCreateItemListsCollection();

         list.setRAMLManagedObject(this);
         if (this.myItemLists.containsKey(list.getName()))
         {
            // The loop has no break, so every collection entry with this name is replaced, keeping
            // the collection in step with the single map entry.
            for (int i = 0; i < this.myItemListsCollection.size(); i++)
            {
               if (this.myItemListsCollection.get(i).getName().equals(list.getName()))
               {
                  this.myItemListsCollection.set(i, list);
               }
            }
         }
         else
         {
            this.myItemListsCollection.add(list);
         }
         this.myItemLists.put(list.getName(), list);
      }

      myParameterCache.clear();
   }

   /**
    * Unlike addList, this leaves the parameter cache alone, because getParameters never reads
    * extensions.
    */
   public void addExtension(RAMLExtension extension)
   {
      if ( ( extension != null ) && ( extension.getName().length() > 0 ) )
      {
         lazyCreateExtensions();
         lazyCreateExtensionsCollection();

         if (this.myExtensions.containsKey(extension.getName()))
         {
            for (int i = 0; i < this.myExtensionsCollection.size(); i++)
            {
               if (this.myExtensionsCollection.get(i).getName().equals(extension.getName()))
               {
                  this.myExtensionsCollection.set(i, extension);
               }
            }
         }
         else
         {
            this.myExtensionsCollection.add(extension);
         }
         this.myExtensions.put(extension.getName(), extension);
      }
   }

   /**
    * Removes the mapped instance from the ordered collection first, while the map still holds it.
    */
   public void removeList(String name)
   {
      this.myItemListsCollection.remove(this.myItemLists.get(name));
      this.myItemLists.remove(name);
      myParameterCache.clear();
   }

   public void removeExtension(String name)
   {
      this.myExtensionsCollection.remove(this.myExtensions.get(name));
      this.myExtensions.remove(name);
   }

   /**
    * Owner is set through both setRAMLManagedObject and setParent. A same-named parameter is
    * replaced at its existing position rather than appended.
    */
   public void setParameter(RAMLParameter param)
   {
      if (param != null)
      {
         param.setRAMLManagedObject(this);
         if (this.myParameters.containsKey(param.getName()))
         {
            for (int i = 0; i < this.myParametersCollection.size(); i++)
            {
               if (this.myParametersCollection.get(i).getName().equals(param.getName()))
               {
                  this.myParametersCollection.set(i, param);
               }
            }
         }
         else 
         {
            this.myParametersCollection.add(param);
         }
         param.setParent(this);
         this.myParameters.put(param.getName(), param);

         myParameterCache.clear();
      }
   }

   public void removeParameter(String name)
   {
      this.myParametersCollection.remove(this.myParameters.get(name));
      this.myParameters.remove(name);

      myParameterCache.clear();
   }

   /**
    * Empties both parameter containers together so the map and collection stay in step.
    */
   public void clearParameters()
   {
      myParametersCollection.clear();
      myParameters.clear();

      myParameterCache.clear();
   }

   public void clearLists()
   {
      myItemListsCollection.clear();
      myItemLists.clear();

      myParameterCache.clear();
   }

   /**
    * Returns null when there is no CM data. A cached result is returned as the same list instance,
    * so callers that change it change the cache. Each object of the class in the CM data is
    * included if this object appears anywhere up its parent chain, so grandchildren count too.
    * Objects whose parent resolves to null are instead matched by distName prefix: for this "A-1",
    * an orphan "A-1/B-2/C-3" is included.
    */
   public List<RAMLManagedObject> getChildMOsByClass(String className)
   {
     if (myCMData == null)
     {
       return null;
     }

     List<RAMLManagedObject> fromCache = myChildByClassCache.get(className);
     if (fromCache != null) 
     {
       return fromCache;
     }

     List<RAMLManagedObject> childMOsByClass = new ArrayList<RAMLManagedObject>();
     String childDistName = this.getDistName().concat("/");

     List<RAMLManagedObject> allMOsByClass = myCMData.getMOsByClass(className);
     Iterator<RAMLManagedObject> ite = allMOsByClass.iterator();

     while (ite.hasNext())
     {
       RAMLManagedObject tempMO = ite.next();
       RAMLManagedObject tempParentMo = tempMO.getParentMO();
       boolean checkDistName = (tempParentMo == null);

       // getParentMO may resolve and store each ancestor's parent from the CM data during this
       // walk.
       while (tempParentMo != null) // Get all ParentMOs
       {
         if (this.equals(tempParentMo))
         {
           childMOsByClass.add(tempMO);
           break;
         }

         tempParentMo = tempParentMo.getParentMO();
       }
       if ( checkDistName )
       {
          if ( tempMO.getDistName().startsWith(childDistName)) 
          {
             // Added hangingMOs in children.
             childMOsByClass.add(tempMO);
          }
       }
     }

     lazyCreateChildByClassCache();
     // The class name is interned before use as the cache key; the lookup above uses plain String
     // equality, so interning doesn't affect matching.
     myChildByClassCache.put(TextUtils.stringIntern(className), childMOsByClass);

     return childMOsByClass;
   }

   /**
    * Narrows getChildMOsByClass to objects whose distName equals the given one exactly; a null
    * distName yields null.
    */
   public List<RAMLManagedObject> getChildMOsByDistName( String className , String distName ) {
      if ( distName == null ) {
         return null;
      }
      List<RAMLManagedObject> allChildMOs = getChildMOsByClass(className);
      List<RAMLManagedObject> childMOs = new ArrayList<RAMLManagedObject>();
      for ( RAMLManagedObject child : allChildMOs ) {
         if ( distName.equals(child.getDistName()) ) {
            childMOs.add(child);
         }
      }
      return childMOs;
   }

   /**
    * Takes the first match in the order the CM data lists objects of that class.
    */
   public Optional<RAMLManagedObject> getFirstChildMOByClass(String className)
   {
      List<RAMLManagedObject> childMOs = getChildMOsByClass(className);
      if (childMOs != null && !childMOs.isEmpty())
      {
         return Optional.of(childMOs.get(0));
      }

      return Optional.empty();
   }

   /**
    * Follows a path of classes. For example ("B", "C", "D") takes the first B under this object,
    * then the first C under that B, then the first D under that C, stopping with empty as soon as
    * a step finds nothing. Each step uses getChildMOsByClass, so a match may be any descendant
    * rather than only a direct child.
    */
   public Optional<RAMLManagedObject> getFirstDescendantMOByClass(String firstDescendantClassName,
         String... descendantOrderClassName)
   {
      Optional<RAMLManagedObject> optionalFirstChild = getFirstChildMOByClass(firstDescendantClassName);
      if (descendantOrderClassName.length == 0)
      {
         return optionalFirstChild;
      }

      Optional<RAMLManagedObject> optionalCurrentChild = optionalFirstChild;
      for (String currentClassName : descendantOrderClassName)
      {
         optionalCurrentChild =
               optionalCurrentChild.flatMap(childMO -> childMO.getFirstChildMOByClass(currentClassName));
         if (!optionalCurrentChild.isPresent())
         {
            break;
         }
      }

      return optionalCurrentChild;
   }

   /**
    * Called from setParent. It adds the child only once, then clears child-by-class caches on this
    * object and all its ancestors.
    */
   public void setChild(RAMLManagedObject childMO) 
   {
      lazyCreateChildManagedObjects();

      if (!myChildManagedObjects.contains(childMO))
      {
         myChildManagedObjects.add(childMO);
      }

      clearAncestorsCachesHierarchially();
      if (myChildByClassCache != null)
        myChildByClassCache.clear();

      myParameterCache.clear();
   }

   /**
    * Ignored without CM data. The child's distName is treated as relative: with this "A-1", "B-2"
    * becomes "A-1/B-2" and is added to the direct children, while "B-2/C-3" becomes "A-1/B-2/C-3"
    * and is only registered with the CM data. Objects with an empty distName or class are skipped
    * entirely. Ancestor caches are cleared even when the child turns out to be present already.
    */
   public void addChild (RAMLManagedObject obj) 
   {
      if (myCMData == null)
      {
         return;
      }

      clearAncestorsCachesHierarchially();

      lazyCreateChildManagedObjects();

      // Don't add child if already present
      if (myChildManagedObjects.contains(obj))
      {
         return;
      }

      if ( !"".equals(obj.getDistName()) && !"".equals(obj.getMOClass())  )
      {
         boolean isGrandChild = obj.getDistName().contains("/");

         obj.setDistName(this.getDistName().concat("/").concat(obj.getDistName()));

         if (!isGrandChild)
         {
            myChildManagedObjects.add(obj);
         }

         myCMData.addMO(obj);
      }      

      myParameterCache.clear();
   }

   public RAMLManagedObject getMOByClassAndId(String className, String id) {
      if (myCMData != null) {
         return myCMData.getMOByClassAndId(className, id);
      }

      return null;
   }

   public List<RAMLManagedObject> getMOsByClassAndId(String className, String id) {
      if (myCMData != null) {
         return myCMData.getMOsByClassAndId(className, id);
      }

      return null;
   }

   /**
    * Copies the CM data's list, so callers can change the result without touching the container.
    */
   public List<RAMLManagedObject> getMOByClass(String className) {
      if (this.myCMData != null) {
         List<RAMLManagedObject> tmp = myCMData.getMOsByClass(className);
         List<RAMLManagedObject> actual = new ArrayList<RAMLManagedObject> (tmp.size());
         for (int i = 0; i < tmp.size(); i++) {
            actual.add(tmp.get(i));
         }
         return actual;
      }

      return new ArrayList<RAMLManagedObject>(0);
   }

   /**
     * Compose a list of Child MOs from existing myChildManagedObjects, descendants first.
     */
   public List<RAMLManagedObject> getChildMOs() {
     if (myCMData == null) {
       return null;
     }

     List<RAMLManagedObject> childMos = new ArrayList<RAMLManagedObject>();

     for (RAMLManagedObject mo : this.myChildManagedObjects) {
       childMos.addAll(mo.getChildMOs());
     }

     childMos.addAll(this.myChildManagedObjects);

     return childMos;
   }

   /**
     * Returns all MOs under specific MO, including hanging MOs.
     * Even hanging MO is not added to Child MO's Collection, If hanging MO's distName includes current MO's distName.
     * It's considered as child MO.
     */
   public List<RAMLManagedObject> getAllChildMOsIncludingHangingMOs() {
     if (myCMData == null) {
       return null;
     }

     List<RAMLManagedObject> childMOs = new ArrayList<RAMLManagedObject>();
     String distName = this.getDistName().concat("/");

     List<RAMLManagedObject> allMOs = myCMData.getMOs();
     Iterator<RAMLManagedObject> ite = allMOs.iterator();

     while (ite.hasNext()) {
       RAMLManagedObject tempMO = ite.next();
       if (tempMO.getDistName().startsWith(distName)) {
         // Added hangingMOs in children.
         childMOs.add(tempMO);
       }
     }

     return childMOs;
   }

   /**
     * Get the Child MOs list by level, for example:
     * getChildMOs(1) would return only the direct children
     * getChildMOs(2) would return children and grandchildren
     */
   public List<RAMLManagedObject> getChildMOs(int level) {
     if(myCMData==null) {
       return null;
     }

     List<RAMLManagedObject> childMOs = new ArrayList<RAMLManagedObject>();
     childMOs.addAll(myChildManagedObjects);

     if (level > 1) {
       for (RAMLManagedObject mo : myChildManagedObjects) {
         childMOs.addAll(mo.getChildMOs(level - 1));
       }
     }

     return childMOs;
   }

   public RAMLCMData getCMData()
   {
      return myCMData;
   }

   /**
    * Null without CM data. Otherwise the stored parent is returned, or one is looked up through
    * findParentMO and stored. A null lookup result is not remembered, so the next call asks again.
    */
   public RAMLManagedObject getParentMO() 
   {
      if (myCMData == null) {
         return null;
      }

      if (myParent != null) {
         return getAssignedParentMO();
      }

      myParent = myCMData.findParentMO(this);
      return getAssignedParentMO();
   }

   public RAMLManagedObject getAssignedParentMO() 
   {
     return myParent;
   }

   /**
    * Removes the whole subtree from the CM data, because getChildMOs is recursive, but only
    * empties this object's direct child list.
    */
   public void removeChildMOs()
   {
      if ( null == myCMData)
      {
         return;
      }
      myCMData.removeMOs(getChildMOs());

      this.myChildManagedObjects.clear();

      clearAncestorsCachesHierarchially();

      myParameterCache.clear();
   }

   /**
    * This method shall only be used to modify the existing list items.
    * <p>
    * If you need to remove or add lists, use the method <code>getListsCollection</code></p>
    *
    * @return the list of RAMLList items in this MO.
    *
    */
   public List<RAMLList<?>> getLists()
   {
      // The sentinel is returned as is. Any other collection was created as an ArrayList by
      // lazyCreateItemListsCollection, so the cast holds, and the shallow copy keeps callers from
      // changing the order or size.
      if (myItemListsCollection == (Object) Collections.emptyList())
      {
         return Collections.emptyList();
      }
      return (ArrayList<RAMLList<?>>)((ArrayList<RAMLList<?>>) this.myItemListsCollection).clone();
   }

   /**
    * This method provides direct access to the underlying collection.
    * <p>
    * It allows the addition, removal or modification of lists.</p>
    *
    * @return the list of RAMLList items in this MO.
    */
   public List<RAMLList<?>> getListsCollection()
   {
      lazyCreateItemListsCollection();
      return myItemListsCollection;
   }

   public List<RAMLExtension> getExtensions()
   {
      if (myExtensionsCollection == (Object) Collections.emptyList())
      {
         return Collections.emptyList();
      }
      return (ArrayList<RAMLExtension>)((ArrayList<RAMLExtension>) this.myExtensionsCollection).clone();
   }

   /**
    * Shallow copy; the parameters themselves are shared with this object.
    */
   public List<RAMLParameter> getParameters()
   {
      return (ArrayList<RAMLParameter>) this.myParametersCollection.clone();
   }

   /**
    * Live collection: changes made through it bypass the name map and the parameter cache.
    */
   public List<RAMLParameter> getParametersCollection()
   {
      return myParametersCollection;
   }

   /**
    * Sorts a copy, so the stored order used for XML output is unchanged.
    */
   public List<RAMLParameter> getSortedParameters()
   {
      List<RAMLParameter> params = getParameters();
      Collections.sort(params);
      return params;
   }

   public List<RAMLList<?>> getSortedLists()
   {
      List lists = getLists();
      Collections.sort(lists);

      return lists;
   }

   /**
    * Destroys each list and extension, then sets the containers to null, so this must be the last
    * call made on the object.
    */
   public void destroy()
   {
      for (int i = 0; i < this.myItemListsCollection.size(); i++)
      {
         this.myItemListsCollection.get(i).destroy();
      }
      for (int j = 0; j < this.myExtensionsCollection.size(); j++)
      {
         this.myExtensionsCollection.get(j).destroy();
      }
      myItemLists.clear();
      myItemLists = null;
      myExtensions.clear();
      myExtensions = null;
      myParameters.clear();
      myParameters = null;
      myItemListsCollection.clear();
      myItemListsCollection = null;
      myParametersCollection.clear();
      myParametersCollection = null;
      myExtensionsCollection.clear();
      myExtensionsCollection = null;

      myChildManagedObjects.clear();

      clearAncestorsCachesHierarchially();

      super.destroy();
   }

   public String getDistName()
   {
      return myDistName;
   }

   public String getOperation()
   {
      return getAttribute("operation");
   }

   /**
    * Falls back to the "class" attribute when setMOClass has not stored a name.
    */
   public String getMOClass() {
      if(myMOClass == null)
      {
         myMOClass = getAttribute("class");
      }
      return myMOClass;
   }

   /**
    * A prefix taken from the class name in setMOClass wins; otherwise the metadata prefix is used,
    * or "" when there is no metadata.
    */
   public String getMOClassPrefix() 
   {
      String moClassPrefix = "";
      if ( !myPrefix.isEmpty() )
      {
      moClassPrefix = myPrefix;
      }
      else 
      {
      moClassPrefix = getMetaData() != null ? getMetaData().getPrefix() : "";
      }
      return moClassPrefix;
   }

   /**
    * Key used in the CM data's map, for example "A-1/B-2|create", or just "A-1/B-2" when there is
    * no operation attribute.
    */
   public String getKey()
   {
      String key = null;
      if ( getOperation() != null )
      {
         key = getDistName() + "|" + getOperation();
      }
      else
      {
         key = getDistName();
      }
      return key;
   }

   public String getVersion()
   {
      return getAttribute("version");
   }

   /**
    * Re-keys the object in the CM data map: it is removed under the old key before the distName
    * changes and put back under the new key only if it had been present. The id is recomputed from
    * the new distName and the current class. A null distName leaves everything unchanged.
    */
   public void setDistName(String distName) 
   {
      if (distName != null)
      {
         boolean removed = false;
         if ( (myCMData != null) && (myCMData.getMosInMap().containsKey(getKey())) )
         {
            myCMData.getMosInMap().remove(getKey());
            removed = true;
         }

         setAttribute("distName", distName);
         myId = TextUtils.stringIntern(createId(distName, getMOClass()));

         // In the constructors myCMData is still null here, so getMetaData finds nothing and
         // caches nothing, and the lookup is retried on later calls.
         RAMLMetaManagedObject metaData = getMetaData();

         if (metaData != null) 
         {
           RAMLMetaParameter instanceP = metaData.getInstanceParameter();

           if (instanceP != null)
           {
             // Invalidate cache for this MO's instance parameter, if being one (has own per-MO cache entry)
             // TODO: Need to clear the entries for all parents at upper levels in hierarchy?
             removeFromParameterCache(null, instanceP.getName());
           }
         }

         if ( removed )
         {
            myCMData.getMosInMap().put(getKey(), this);
         }
      }
   }
   
   /**
    * Keeps myDistName in step even when "distName" is set directly, although that path skips the
    * re-keying and id update done by setDistName.
    */
   @Override
   public void setAttribute(String name, String value)
   {
      if ( "distName".equals(name) )
      {
         myDistName = value;
      }
      super.setAttribute(name, value);
   }

   public String getId() 
   {
      return myId;
   }

   /**
    * Null or unchanged operations do nothing. Otherwise the object is re-keyed in the CM data map
    * the same way as in setDistName, because getKey includes the operation.
    */
   public void setOperation(String operation) 
   {
      if ( operation != null )
      {
         if ( !operation.equals(getAttribute("operation")) ) 
         {
            boolean removed = false;
            if ( (myCMData != null) && (myCMData.getMosInMap().containsKey(getKey())) )   
            {
               myCMData.getMosInMap().remove(getKey());   
               removed = true;
            }

            setAttribute("operation", operation);

            if ( removed )   
            {
               myCMData.getMosInMap().put(getKey(), this);
            }
         }
      }
   }

   /**
    * Splits at the first colon: "p:X" stores prefix "p" and class "X", and "a:b:c" gives prefix
    * "a" and class "b:c". A name without a colon keeps whatever prefix was stored before.
    */
   public void setMOClass(String moClass) 
   {
     String className = moClass;
     if(className != null)
     {
         int colonIndex = className.indexOf(COLON_STRING);
         if ( colonIndex >= 0 )
         {
         myPrefix = TextUtils.stringIntern(className.substring(0,colonIndex));
         className = className.substring(colonIndex + 1);
         }
         String internClassName = TextUtils.stringIntern(className);
         setAttribute("class",internClassName);
         myMOClass = internClassName;
     }
   }

   /**
    * Stores the name as given, with no prefix split, so a colon stays part of the class.
    */
   public void setMOClassWithouCheck(String moClass) 
   {
         String internClassName = TextUtils.stringIntern(moClass);
         setAttribute("class",internClassName);
         myMOClass = internClassName;
   }

   public void setVersion(String version) 
   {
      if(version != null)
      {
         setAttribute("version", version);
      }
   }

   /**
    * Caches the metadata only once it has been found; a null result is looked up again on the next
    * call.
    */
   public RAMLMetaManagedObject getMetaData() 
   {
      if(myMetaData == null)
      {
         myMetaData = getMetaData(getMOClass());
      }
      return myMetaData;
   }

   public RAMLMetaManagedObject getMetaData(String className) 
   {
      if ( myCMData == null )
      {
         return null;
      }

      RAMLMetaDataFile metaData = myCMData.getMetaData();

      if ( metaData == null )
      {
         return null;
      }

      return metaData.getMetaManagedObject(className);
   }

   /**
    * Returns false when there is no CM data to attach the metadata file to.
    */
   public boolean addMetaData(RAMLMetaDataFile metaData)
   {
      if ( myCMData != null )
      {
         myCMData.addMetaData(metaData);
         return true;
      } 
      else
      {
         return false;
      }
   }

   /**
    * Lists attributes through the base class, then parameters and lists; extensions and children
    * are not included.
    */
   public String toString() 
   {
      StringBuilder builder = new StringBuilder();
      builder.append("RAMLManagedObject \n");
      builder.append("Attributes: \n");
      builder.append(super.toString());
      builder.append("Parameters: \n");
      Iterator<RAMLParameter> iter = getParameters().iterator();
      while (iter.hasNext()) {
         builder.append("  " + iter.next().toString() + "\n");
      }

      builder.append("Lists: \n");
      Iterator<RAMLList<?>> itera = getLists().iterator();
      while (itera.hasNext()) {
         builder.append(itera.next().toString() + "\n");
      }

      return builder.toString();
   }

   /**
    * Emits attributes, then parameters, lists and extensions in their stored order; child managed
    * objects are not nested inside the element.
    */
   public String toXmlString() 
   {
      StringBuilder ramlObjectData = new StringBuilder();
      ramlObjectData.append("<managedObject");
      ramlObjectData.append(super.toXmlString());
      ramlObjectData.append(">");

      Iterator<RAMLParameter> iter = getParameters().iterator();
      while (iter.hasNext()) {
         RAMLParameter param = iter.next();
         ramlObjectData.append(param.toXmlString());
      }

      Iterator<RAMLList<?>> iter2 = getLists().iterator();
      while (iter2.hasNext()) {
         ramlObjectData.append(iter2.next().toXmlString());
      }

      Iterator<RAMLExtension> iter3 = getExtensions().iterator();
      while (iter3.hasNext()) {
         ramlObjectData.append(iter3.next().toXmlString());
      }

      ramlObjectData.append("</managedObject>");
      return ramlObjectData.toString();
   }

   /**
    * For "class", adds the prefix unless the value already has a colon, so prefix "p" and class
    * "X" encode as "p:X".
    */
   @Override
   protected String appendAttributeValue(String key)
   {
      String attributeValue = getAttribute(key);
      if ( "class".equals(key) )
      {
         String moClassPrefix = getMOClassPrefix();
         if ( !moClassPrefix.isEmpty() && !attributeValue.contains(COLON_STRING) )
         {
        return XmlUtils.encode(moClassPrefix+COLON_STRING + attributeValue);
         }
      }
      return XmlUtils.encode(attributeValue);
   }

   /**
    * An object without metadata is skipped together with its whole subtree. The context's
    * validated object is set only while metaMO.validate runs.
    */
   public void validate(RAMLValidationContext validationContext)
   {
      RAMLMetaManagedObject metaMO = getMetaData();
      if (metaMO == null)
      {
        return;
      }

      validationContext.setValidatedObject(this);
      metaMO.validate(validationContext, this);
      validationContext.setValidatedObject(null);

      Set<String> distnames = new HashSet<String>();

      List<RAMLManagedObject> childList = getChildMOs(1);


      // Each direct child is validated recursively, then checked for duplicates. The first child
      // with a given distName is recorded, and each later child with that distName and a non-empty
      // id adds an ERROR result. Children with an empty id are only recorded.
      for (RAMLManagedObject child : childList)
      {
         child.validate(validationContext);

         // Report duplicate distNames among children with a non-empty id
         if (!child.getId().isEmpty() && distnames.contains(child.getDistName()))
         {
            RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
            result.setParameterName( child.getMetaData().getInstanceParameter().getName());
            result.setDistName(child.getDistName());
            result.setVersion(child.getVersion());

            result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
            result.setDetails(myResourceBundle.getString("RAMLValidation.Dubplicate.Distname"));

            result.setSource(child);
            validationContext.getResults().add(result);
         }
         else
         {
            distnames.add(child.getDistName());
         }
      }
   }

   /**
    * Same walk as the single-threaded validate, but this object's own check is handed to the pool
    * and duplicate errors go through syncAddResult. The recursion into children still runs on the
    * calling thread.
    */
   public void validate(RAMLManagedObjectValidationThreadPool pool, RAMLValidationContext validationContext) 
   {
      RAMLMetaManagedObject metaMO = getMetaData();
      if (metaMO == null) 
      {
        return;
      }

      pool.validate(this, validationContext);

      Set<String> distnames = new HashSet<String>();

      List<RAMLManagedObject> childList = getChildMOs(1);

      for (RAMLManagedObject child : childList) 
      {
        child.validate(pool, validationContext);

        // Report duplicate distNames among children with a non-empty id
        if (!child.getId().isEmpty() && distnames.contains(child.getDistName())) 
        {
          RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
          result.setParameterName(child.getMetaData().getInstanceParameter().getName());
          result.setDistName(child.getDistName());
          result.setVersion(child.getVersion());

          result.setText(myResourceBundle.getString("RAMLValidation.Incomplete.Configuration"));
          result.setDetails(myResourceBundle.getString("RAMLValidation.Dubplicate.Distname"));

          result.setSource(child);
          validationContext.syncAddResult(result);
        }
        else 
        {
          distnames.add(child.getDistName());
        }
      }
   } 
   /**
    * Within one class, ids compare as integers, so "2" sorts before "10", and an empty id sorts
    * last as Integer.MAX_VALUE. A non-numeric id falls through to the class comparison, which
    * returns 0 for equal classes.
    */
   @Override
   public int compareTo(RAMLManagedObject o) {
      if (this.getMOClass().equals(o.getMOClass())) {
         try {
            Integer id1 = "".equals(this.getId()) ? Integer.MAX_VALUE : Integer.parseInt(this.getId());
            Integer id2 = "".equals(o.getId()) ? Integer.MAX_VALUE : Integer.parseInt(o.getId());
            return id1.compareTo(id2);
         } catch (Exception e) {
            // Just continue with default comparison
         }
      }
      return this.getMOClass().compareTo(o.getMOClass());
   }

   /**
    * A non-null parent also gets this object through setChild, which clears its caches. Passing
    * null only clears the field, so getParentMO will resolve a parent again from the CM data.
    */
   public void setParent(RAMLManagedObject parentMO) 
   {
     this.myParent = parentMO;
     if (myParent != null) 
     {
       myParent.setChild(this);
       // invalidate own parameter cache
       myParameterCache.clear();
     }
   }

   /**
    * Each child goes through addChild, so the distName prefixing and the CM data checks apply to
    * every one.
    */
   public void addChildrenMOs(List<RAMLManagedObject> childMOs) 
   {
     for (RAMLManagedObject mo : childMOs) 
     {
       addChild(mo);
     }
     clearAncestorsCachesHierarchially();
     myParameterCache.clear();
   }

   /**
    * Detaches only from the direct child list; the CM data still holds the object.
    */
   public void removeChildMO(RAMLManagedObject mo) 
   {
     this.myChildManagedObjects.remove(mo);
     clearAncestorsCachesHierarchially();
   }

   /**
    * Ancestor caches are cleared while the parent link still exists, so the whole chain is reached
    * before detaching.
    */
   protected void removeParentReferences() 
   {
     if (getParentMO() != null) 
     {
       clearAncestorsCachesHierarchially();
       getParentMO().removeChildMO(this);
       this.setParent(null);
     }
     myParameterCache.clear();
   }

   // Recursively clears the child-by-class caches up the ancestor chain
   protected void clearAncestorsCachesHierarchially() 
   {
     if (getParentMO() != null) 
     {
        getParentMO().clearAncestorsCachesHierarchially();
     }
     this.myChildByClassCache.clear();
   }

   /**
    * Returns the managed objects of the given class within the given scope.
    */
   public List<RAMLManagedObject> getMOsByScope(String className, RAMLHelpper.RAMLScope scope) 
   {
     if (RAMLHelpper.RAMLScope.WHOLE_RAML.equals(scope)) 
     {
        return getMOByClass(className);
     } 
     else if (RAMLHelpper.RAMLScope.SINGLE_MO.equals(scope)) 
     {
       if (this.getMetaData().getClassName().equals(className)) 
       {
         List<RAMLManagedObject> managedObjects = new ArrayList<RAMLManagedObject>(1);
         managedObjects.add(this);
         return managedObjects;
       }
       return getChildMOsByClass(className);
     } 
     else if (RAMLHelpper.RAMLScope.CURRENT_MO.equals(scope)) 
     {
       List<RAMLManagedObject> managedObjects = new ArrayList<RAMLManagedObject>(1);
       managedObjects.add(this);
       return managedObjects;
     }
     return new ArrayList<RAMLManagedObject>(0);
   }

   /**
    * Collects the parameters with the given name from the managed objects in the given scope,
    * optionally restricted to the given list. Results are cached when optimization is enabled.
    */
   public List<RAMLParameter> getParameters(String className, String listName, String parameterName, RAMLHelpper.RAMLScope scope) 
   {
      // The key uses the string forms of its parts, so a null listName gives a key such as
      // "B_null_p_WHOLE_RAML", which differs from the key for "".
      String key = className + "_" + listName + "_" + parameterName + "_" + scope;

      if ( myUseOptimization )
      {
        List<RAMLParameter> fromCache = myParameterCache.get(key);
        if ( fromCache != null )
        {
          return fromCache;
        }
      }

      List<RAMLParameter> result = new ArrayList<RAMLParameter> ();
      try 
      {
        List<RAMLManagedObject> managedObjects = getMOsByScope(className, scope);
        for (RAMLManagedObject managedObject : managedObjects) 
        {
          // Without a list name, a direct parameter wins. Failing that, a request for the instance
          // parameter gets a new parameter carrying the object's id. Otherwise every item list
          // contributes all its item parameters of that name, and a parameter list contributes all
          // its parameters only when the list's own name equals parameterName.
          if ((listName == null) || ("".equals(listName.trim())))
          {
            RAMLParameter parameter = managedObject.getParameter(parameterName);
            if ( parameter != null )
            {
              result.add(parameter);
              continue;
            }

            if ( managedObject.getMetaData().getInstanceParameter().getName().equals(parameterName) )
            {
              RAMLParameter instanceParam = new RAMLParameter(parameterName,managedObject.getId(),managedObject);
              instanceParam.setRAMLManagedObject(managedObject);
              result.add(instanceParam);
              continue;
            }

           List<RAMLList<?>> lists = managedObject.getLists();
           for (RAMLList<?> list : lists) 
           {
              if (list instanceof RAMLItemList) 
              {
                List<RAMLItem> items = (List<RAMLItem>)list.getListObjects();
                for (RAMLItem item : items) 
                {
                 List<RAMLParameter> parametersInItem = item.getParameters();
                 for (RAMLParameter parameterInItem : parametersInItem) 
                 {
                    if (parameterInItem.getName().equals(parameterName)) 
                    {
                      result.add(parameterInItem);
                    }
                  }
               }
              } 
              else if ((list instanceof RAMLParameterList) && (list.getName().equals(parameterName))) // Handle RAMLParameterList
               { 
                  RAMLParameterList parameterList = (RAMLParameterList) list;
                  List<RAMLParameter> pList = parameterList.getParameters();
                  for (RAMLParameter parameterInList : pList) 
                  {
                    result.add(parameterInList);
                 }
               }
            }
          } 
          else 
          {
            // With a list name, only that list is searched: a parameter list by parameter name,
            // and an item list by each item's parameter.
            RAMLList<?> list = managedObject.getList(listName);
         
            if (list != null) 
            {
              if (list instanceof RAMLParameterList) 
              {
                List<RAMLParameter> parameters = ((RAMLParameterList) list).getParameters();
                for (RAMLParameter para : parameters) 
                {
                  if (para.getName().equals(parameterName)) 
                  {
                    result.add(para);
                  }
                }
              } 
              else if (list instanceof RAMLItemList) 
              {
                List<RAMLItem> items = (List<RAMLItem>)list.getListObjects();
                for (RAMLItem item : items) 
                {
                  RAMLParameter parameter = item.getParameter(parameterName);
                  if (parameter != null) 
                  {
                    result.add(parameter);
                  }
                }
              }
            }
          }
        }
      } 
      catch (Exception e) 
      {
         // Any failure is logged and the results gathered so far are returned, and also cached
         // when optimization is on.
         Logger.getLogger(this.getClass()).error("An exception occurred", e);
      }

      if ( myUseOptimization )
      { 
        // The cached list is the same instance returned to every caller.
        myParameterCache.put(key, result);
      }

      return result;
   }

   /**
    * Removes this object's keys for the given list and parameter across every scope value, using
    * its own class name. A null listName matches only getParameters calls that passed null.
    */
   public void removeFromParameterCache(String listName, String parameterName) 
   {
     String moClass = getMOClass();
     for (RAMLHelpper.RAMLScope scope : RAMLHelpper.RAMLScope.values()) 
     {
       String key = moClass + "_" + listName + "_" + parameterName + "_" + scope;
       myParameterCache.remove(key);
     }
   }

   /**
    * Live map: changes bypass the ordered collection and the parameter cache.
    */
   public Map<String, RAMLList<?>> getItemListsMap()
   {
      return myItemLists;
   }

   public Map<String, RAMLParameter> getParametersMap() 
   {
      return myParameters;
   }

   protected List<String> getInternAttributes()
   {
      return INTERN_ATTRIBUTES;
   }

   /**
    * Parses the "unitId" parameter; when it is missing or not numeric, parseInt throws and the
    * distName's hashCode is returned instead.
    */
   public int getASiUnitId()
   {
      try
      {
         return Integer.parseInt(getParameterValue(ASI_UNIT_ID));
      }
      catch (Exception e)
      {
         return myDistName.hashCode();
      }
   }
}
