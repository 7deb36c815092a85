package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 *
 * Class represents RAML CM Data.
 *
 */
public class RAMLCMData extends RAMLObject {

	private static final long serialVersionUID = 4464796481638530068L;

	protected Map<String, RAMLManagedObject> myMOs;
	protected Map<String, Map<RAMLManagedObject, Integer>> myDuplicatedMOs1;
	protected Map<String, Map<Integer, RAMLManagedObject>> myDuplicatedMOs2;
	protected Map<String, List<RAMLManagedObject>> myMOsByClassName;

	private List<RAMLManagedObject> myMOsList;

	private RAMLHeader myHeader;
	private RAMLFile myOwnerFile;
	private RAMLMetaDataFile myMetaData;


	/**
	 * Constructor.
	 */
	public RAMLCMData() {
		this(null);
	}

	/**
	 * Constructor.
	 */
	protected RAMLCMData(final RAMLFile owner) {
		createHeader();
		myMOs = new HashMap<>();	    		
		myDuplicatedMOs1 = new HashMap<>();
		myDuplicatedMOs2 = new HashMap<>();
		myMOsByClassName = new HashMap<>();
		myMOsList = new ArrayList<>();
		myOwnerFile = owner;
		myMetaData = null;
	}


	public List<RAMLManagedObject> getMOs() {
		// This returns a copy, so callers may change it while the internal list stays intact.
		// getMOsList gives the live list instead.
		return new ArrayList<>(myMOsList);
	}

	public List<RAMLManagedObject> getMOsList() {
		return myMOsList;
	}

	/**
	 * Adds meta data.
	 * @param metaData Root of the meta data.
	 */
	public void addMetaData(final RAMLMetaDataFile metaData) {
		// When an owner file exists, metadata is always delegated to it. Without one, the first
		// metadata file is kept and later ones are merged into it class by class.
		if (myOwnerFile != null) {
			myOwnerFile.addMetaData(metaData);
		} else if (myMetaData != null) {
			for (final RAMLMetaManagedObject mo : metaData.getMetaManagedObjects()) {
				myMetaData.addMetaManagedObject(mo.getClassName(), mo);
			}
		} else {
			myMetaData = metaData;
		}
	}

	/**
	 * @return the meta data.
	 */
	public RAMLMetaDataFile getMetaData() {
		// Local metadata wins. The owner file is asked only when none is set locally.
		if (myMetaData == null && myOwnerFile != null) {
			return myOwnerFile.getMetaData();
		}
		return myMetaData;
	}

	/**
	 * Clears the meta data.
	 */
	public void clearMetaData() {
		// Only locally set metadata is destroyed; with none set, nothing is destroyed.
		if (myMetaData != null) {
			myMetaData.destroy();
		}
		myMetaData = null;
	}

	/**
	 * Method for getting managed objects whose hierarchy depth is below the specified level.
	 * NOTE: Creates new collection list.
	 *
	 * @param level Hierarchy level.
	 * @return list of managed objects with hierarchy depth below the specified level.
	 */
	public List<RAMLManagedObject> getMOs(int level) {
		List<RAMLManagedObject> childMOs = new ArrayList<>();
		for (RAMLManagedObject tempMO : getMOs()) {
			if (getHierarchyDepth(tempMO.getDistName()) < level) {
				childMOs.add(tempMO);
			}
		}
		return childMOs;
	}

	/**
	 * Adds RAML Managed Object to the list.
	 * Parent managed object will be resolved and stored as an member variable of the RAMLOManagedObject.
	 *
	 * @param obj RAML Managed Object to be added.
	 */
	public void addMO(final RAMLManagedObject obj) {
		if (obj != null && obj.getDistName().length() > 0 && obj.getMOClass().length() > 0) {
			String key = obj.getKey();

			// Unlike fastAddMO, an object that is already in the list is not added twice. The
			// duplicate maps are never filled here.
			if (!myMOsList.contains(obj)) {
				myMOsList.add(obj);
				myMOs.put(key, obj);
			}

			if (myMOsByClassName.get(obj.getMOClass()) == null) {
				List<RAMLManagedObject> moList = new ArrayList<>();
				moList.add(obj);
				myMOsByClassName.put(obj.getMOClass(), moList);
			} else {
				if (!myMOsByClassName.get(obj.getMOClass()).contains(obj)) {
					myMOsByClassName.get(obj.getMOClass()).add(obj);
				}
			}				

			// The owner must be set before the parent lookup, because findChildMOs elsewhere
			// compares getCMData() against this.
			obj.setCMData(this);

			// Find parent of MO and set it.
			RAMLManagedObject parent = findParentMO(obj);
			obj.setParent(parent);

			if (parent != null) { // Found parent.
				parent.setChild(obj);
			} else { // Clear parent MO's ancestors list because it can't have any parents.
				clearAncestorsCaches(obj);
			}

			// Find children of MO and set them.
			List<RAMLManagedObject> childMOs = findChildMOs(obj);
			for (RAMLManagedObject mo : childMOs) {
				obj.setChild(mo);
			}
		}
	}

	/**
	 * Adds RAML Managed Object to the list, BUT without parent-child-propagation.
	 * Instead buildParentChildRelationship() must be done after a series of fMO.
	 *
	 * @param obj RAML Managed Object to be added.
	 */
	public void fastAddMO(final RAMLManagedObject obj) {
		if (obj != null && obj.getDistName().length() > 0 && obj.getMOClass().length() > 0) {
			String key = obj.getKey();
			// A repeated key keeps both objects: myMOs ends up holding the newest, while the two
			// duplicate maps record each object's arrival order under that key. With three adds of
			// "A/B-1|create" the orders are 0, 1 and 2, in both directions.
			if (myMOs.containsKey(key)) {
				// Same MO with same distName+operation is found. Expand the duplicated MOs Map for later use.
				Map<RAMLManagedObject, Integer> duplicatedMOMap1 = new HashMap<>();
				Map<Integer, RAMLManagedObject> duplicatedMOMap2 = new HashMap<>();
				if(myDuplicatedMOs1.containsKey(key)) {
					duplicatedMOMap1 = myDuplicatedMOs1.get(key);
					duplicatedMOMap1.put(obj, duplicatedMOMap1.size());
					duplicatedMOMap2 = myDuplicatedMOs2.get(key);
					duplicatedMOMap2.put(duplicatedMOMap2.size(), obj);
				}
				else {
					// The first duplicate seeds the maps with the object already stored as order
					// 0, so the new one gets order 1.
					duplicatedMOMap1.put(myMOs.get(key), 0);
					duplicatedMOMap1.put(obj, 1);
					duplicatedMOMap2.put(0, myMOs.get(key));
					duplicatedMOMap2.put(1, obj);
				}
				myDuplicatedMOs1.put(key, duplicatedMOMap1);
				myDuplicatedMOs2.put(key, duplicatedMOMap2);
			}

			// This runs for duplicates too, so myMOsList may hold several objects with the same
			// key while myMOs keeps only the last one.
			myMOs.put(key, obj);
			myMOsList.add(obj);
			if (myMOsByClassName.get(obj.getMOClass()) == null) {
				List<RAMLManagedObject> moList = new ArrayList<>();
				moList.add(obj);
				myMOsByClassName.put(obj.getMOClass(), moList);
			} else {
				if (!myMOsByClassName.get(obj.getMOClass()).contains(obj)) {
					myMOsByClassName.get(obj.getMOClass()).add(obj);
				}
			}				
			obj.setCMData(this);
		}
	}

  /**
   * fast builds the parent-child-relationship for all MOs that already have been fastAdd-ed.
   * !!! The 2nd task of fastAddMO!
   * Clears the duplicated MOs maps afterwards.
   */
	public void buildParentChildRelationship() {
		// This walks the live list, so findParentMO must not change it. It sees the duplicate maps
		// filled by fastAddMO, which are cleared only at the end.
		List<RAMLManagedObject> allMOs = getMOsList();
		for (RAMLManagedObject obj : allMOs) {
			// Find parent of MO and set it.
			RAMLManagedObject parent = findParentMO(obj);
			obj.setParent(parent); //topology B-->A
			if (parent != null) { // Found parent.
				parent.setChild(obj); // Resolve the relationship A-->B
			} else { // Clear parent MO's ancestors list because it can't have any parents.
				clearAncestorsCaches(obj);
			}
		}
		myDuplicatedMOs1.clear();
		myDuplicatedMOs2.clear();
	}

  	/**
	 * Clears ancestors caches of given resource.
	 */
	private void clearAncestorsCaches(final RAMLManagedObject mo) {
		String distName = mo.getDistName();

		// Every ancestor prefix is visited, from nearest to root. For "A/B/C" that is "A/B" and
		// then "A", and each object at those names has its caches cleared.
		while (distName.contains("/")) {
			distName = distName.substring(0, distName.lastIndexOf('/'));

			List<RAMLManagedObject> mos = getMOsByDistName(distName);
			for (RAMLManagedObject parentMO : mos) {
				parentMO.clearAncestorsCachesHierarchially();
			}
		}
	}

	/**
	 * Search for the specified parent RAML Managed Object.
	 * If searching successful, return the parent.
	 */
	protected RAMLManagedObject findParentMO(final RAMLManagedObject mo) {
		if (mo.getAssignedParentMO() != null) {
			return mo.getAssignedParentMO();
		}

		String distName = mo.getDistName();

		if (!distName.contains("/")) {
			return null;
		}

		// Parent lookups try keys in a fixed order, "|create", then "|update", then the bare dist
		// name, and finally a scan by class. So when both exist, a create-parent is preferred over
		// an update-parent.
		String parentLocalMoid = distName.substring(0, distName.lastIndexOf('/'));
		String create = parentLocalMoid + "|create";

		// For a duplicated key, a child is paired with the parent of the same arrival order: the
		// second "A/B|create" child goes under the second "A|create" parent. This only works
		// between fastAddMO and buildParentChildRelationship, because the maps are cleared
		// afterwards.
		RAMLManagedObject parent = findDuplicatedParentMO(create,mo);
		if (parent == null) {
			parent = getMosInMap().get(create);
		}

		if (parent == null) {
			String update = parentLocalMoid + "|update";
			parent = getMosInMap().get(update);
		}

		if (parent == null) {
			parent = getMosInMap().get(parentLocalMoid);
		}
    
		if (parent == null) {
			// The class name comes from the last segment of the parent dist name with the part
			// from the last '-' removed. For "A/BTS-3" this gives "BTS".
			List<RAMLManagedObject> parentMOS = getMOsByClass(getParentMOClassName(parentLocalMoid));
			for (RAMLManagedObject ramlManagedObject : parentMOS) {
				if (ramlManagedObject.getDistName().equals(parentLocalMoid)) {
					parent = ramlManagedObject;
					break;
				}
			}
		}
		return parent;
	}
	
	protected RAMLManagedObject findDuplicatedParentMO(final String parentKey, final RAMLManagedObject mo){
		if (myDuplicatedMOs1.containsKey(parentKey)) {
			String key = mo.getKey();
			// The child's own key picks its order. If the child was never duplicated, the lookup
			// is skipped and the caller falls back to the plain key search.
			Map<RAMLManagedObject, Integer> children = myDuplicatedMOs1.get(key);
			if (children != null && children.containsKey(mo)) {
				Integer order = children.get(mo);
				Map<Integer, RAMLManagedObject> parents = myDuplicatedMOs2.get(parentKey);
				// This may return null when the parent key has fewer duplicates than the child
				// key; the caller then falls back to the plain key lookups.
				return parents.get(order);
			}
		}
		return null;
	}

	private String getParentMOClassName(String parentLocalMoid) {
		int beginIndex = parentLocalMoid.lastIndexOf('/')+1;
		// A '-' found before beginIndex sits in an earlier segment, so the whole last segment is
		// the class name.
		int lastIndexOfDash = parentLocalMoid.lastIndexOf('-');
		if(lastIndexOfDash < beginIndex) {
			return parentLocalMoid.substring(beginIndex);
		} else {
			return parentLocalMoid.substring(beginIndex, lastIndexOfDash);
		}
	}

	/**
	 * Search for the specified child RAML Managed Object.
	 */
	protected List<RAMLManagedObject> findChildMOs(final RAMLManagedObject mo) {
		List<RAMLManagedObject> childMOs = new ArrayList<>();

		if ("".equals(mo.getId())) {
			return childMOs;
		}

		String distName = mo.getDistName().concat("/");
		List<RAMLManagedObject> allMOs = getMOsList();
		for (RAMLManagedObject tempMO : allMOs) {
			// A child that has an explicitly assigned parent in this same data object is skipped,
			// so dist-name matching does not take it away from that parent.
			if (tempMO.getAssignedParentMO() != null && tempMO.getAssignedParentMO().getCMData() == this) {
				continue;
			}

			String tempDist = tempMO.getDistName();

			if (tempDist.startsWith(distName)) {
				// Check for nested children.
				String tempDistName = tempDist.substring(distName.length());

				// Only direct children count: "A/B-1/" + "C-1" matches, but "C-1/D-1" is a
				// grandchild and is left out.
				if (!tempDistName.contains("/")) {
					childMOs.add(tempMO);
				}
			}
		}
		return childMOs;
	}

	/**
	 * Adds RAML Managed Object to the list recursively.
	 * @param obj RAML Managed Object to be added.
	 * @see RAMLCMData#addMO(RAMLManagedObject)
	 */
	public void addMOsRecursively(final RAMLManagedObject obj) {
		if (obj != null && obj.getDistName().length() > 0 && obj.getMOClass().length() > 0) {
			// Children are added first, depth first, and the object itself last, so each addMO can
			// already see its subtree. Reversing the list at the root then puts the root first.
			List<RAMLManagedObject> children = obj.getChildMOs(1); 
			for (RAMLManagedObject managedObject : children) {
				addMOsRecursively(managedObject);
			}
			addMO(obj);

			// Make sure that the root object, which doesn't have parents is
			// first in list.
			if (obj.getParentMO() == null) {
				// The reverse runs at every object without a parent, not only the outermost call.
				// Adding several roots in turn flips the whole list each time.
				Collections.reverse(myMOsList);
			}
		}
	}

	/**
	 * Remove managed object from list based on distinguished named and operation.
	 * @param distName Managed object distinguished name.
	 * @param operation Operation.
	 */
	public void removeMO(final String distName, final String operation) {
		String key = null;

		// With an operation, the map key is "distName|operation", for example "A/B-1|update".
		// Without one, the key is the bare dist name.
		if (operation != null) {
			key = distName + "|" + operation;
		} else {
			key = distName;
		}

		for (RAMLManagedObject tempMO : getMOs()) {
			if (distName.equals(tempMO.getDistName())) {
				// A null operation matches objects without an operation; otherwise the operations
				// must be equal.
				if (operation == null ? tempMO.getOperation() == null : operation.equals(tempMO.getOperation())) {
					myMOs.remove(key);
					myMOsList.remove(tempMO);
	                removeFromMosByClassMap(tempMO);
					tempMO.removeParentReferences();
				}
			}
		}
	}

	/**
	 * Remove managed object.
	 *
	 * @param mo
	 *            Managed object.
	 */
	public void removeMO(final RAMLManagedObject mo) {
		myMOs.remove(mo.getKey());
		myMOsList.remove(mo);
		removeFromMosByClassMap(mo);
		mo.removeParentReferences();		
	}

	/**
	 * Remove managed object based on collection of MOs
	 * 
	 * @param mos
	 *            list of objects
	 */
	public void removeMOs(final Collection<RAMLManagedObject> mos) {
		Iterator<RAMLManagedObject> ite = mos.iterator();
		while (ite.hasNext()) {
			RAMLManagedObject tempMO = ite.next();
			myMOsList.remove(tempMO);
			myMOs.remove(tempMO.getKey());
			removeFromMosByClassMap(tempMO);
			tempMO.removeParentReferences();
		}		
	}

	/**
	 * Remove the given MO and its children
	 * 
	 * @param mo
	 *            Managed object.
	 */
	public void removeMOandAllChildren(final RAMLManagedObject mo) {
		removeMO(mo);
		// Only the direct children list is walked, after the object itself has been removed.
		// Deeper descendants are handled only as far as removeMO on each child reaches them.
		mo.getChildMOs().forEach(this::removeMO);
	}
	
	/**
	 * Remove the root managed object and all managed objects below it.
	 * 
	 * @param rootDistName
	 *            Distinguished name of the root managed object.
	 */
	public void removeMOs(final String rootDistName) {
		// The trailing "/" keeps siblings such as "A/B-10" from matching when "A/B-1" is removed.
		String childDistName = rootDistName.concat("/");
		Set<String> keySet = myMOs.keySet();
		List<String> mosToBeRemoved = new ArrayList<>();

		String rootKey = rootDistName;
		// The root is looked up first by its bare name. If that fails, the first key starting with
		// "rootDistName|" is taken, in hash-map order.
		RAMLManagedObject tempRootMO = myMOs.get(rootDistName);
		
		Iterator<String> ite = keySet.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			if ((tempRootMO == null) && key.startsWith(rootDistName.concat("|"))) {
				tempRootMO = myMOs.get(key);
				rootKey = key;
			}
			
			// Keys of removed children are collected and removed after the loop, because removing
			// from myMOs while iterating its key set would fail.
			if (key.startsWith(childDistName)) {
				RAMLManagedObject tempMO = myMOs.get(key);
				myMOsList.remove(tempMO);
				removeFromMosByClassMap(tempMO);
				mosToBeRemoved.add(key);
				if (tempMO.getParentMO() != null){
					tempMO.getParentMO().removeChildMO(tempMO);
					tempMO.setParent(null);
				}
			}
		}
		for (String mo : mosToBeRemoved) {
			myMOs.remove(mo);
		}		
		myMOs.remove(rootKey);
		if (tempRootMO != null) {
			removeFromMosByClassMap(tempRootMO);
			myMOsList.remove(tempRootMO);
			tempRootMO.removeParentReferences();
		}
	}
	
	/**
	 * Method for getting managed object by distinguished name and operation.
	 * @param distName Distinguished name.
	 * @param operation Operation.
	 * @return Managed object by given distinguished name and operation.
	 */
	public RAMLManagedObject getMO(String distName, String operation) {
		if (operation != null) {
			return myMOs.get(distName + "|" + operation);
		} else {
			return myMOs.get(distName);
		}
	}

	/**
	 * Method for getting managed objects by distinguished name and operation.
	 * @param distName Distinguished name.
	 * @param operation Operation.
	 * @return List of managed objects by given distinguished name and operation.
	 */
	public List<RAMLManagedObject> getMOs(String distName, String operation){
		List<RAMLManagedObject> mos = new ArrayList<>();

		for (RAMLManagedObject tempMO : getMOs()) {
			if (distName.equals(tempMO.getDistName())) {
				if (tempMO.getOperation() != null && operation.equals(tempMO.getOperation())) {
					mos.add(tempMO);
				}
			}
		}		
		return mos;
	}

	/**
	 * Method for getting managed objects by distinguished name.
	 * @param distName Distinguished name.
	 * @return List of managed objects by given distinguished name.
	 */
	public List<RAMLManagedObject> getMOsByDistName(String distName){
		List<RAMLManagedObject> mos = new ArrayList<>();

		for (RAMLManagedObject mo : getMOs()) {
			if (mo.getDistName().equals(distName)) {
				mos.add(mo);
			}
		}
		return mos;
	}


	/**
	 * Method for getting managed object by class name and id.
	 * @param className Managed object class-name.
	 * @param id Managed object id.
	 * @return Managed object by given id and class-name.
	 */
	public RAMLManagedObject getMOByClassAndId(String className, String id) {
		List<RAMLManagedObject> mosByClass = getMOsByClass(className);
		for (int i = 0; i < mosByClass.size(); i++) {
			RAMLManagedObject mo = mosByClass.get(i);
			if (id.equals(mo.getId())) {
				return mo;
			}
		}
		return null;
	}

	/**
	 * Method for getting managed objects by class name and id.
	 * @param className Managed object class-name.
	 * @param id Managed object id.
	 * @return Managed objects by given id and class-name.
	 */
	public List<RAMLManagedObject> getMOsByClassAndId(String className, String id) {
		List<RAMLManagedObject> mosByClass = getMOsByClass(className);
		List<RAMLManagedObject> foundMOs = new ArrayList<>();
		for (int i = 0; i < mosByClass.size(); i++) {
			RAMLManagedObject mo = mosByClass.get(i);
			if (id.equals(mo.getId())) {
				foundMOs.add(mo);
			}
		}
		return foundMOs;
	}

	/**
	 * Method for getting managed object by class name.
	 * @param className Managed object class-name.
	 * @return Managed objects by given className.
	 */
	public List<RAMLManagedObject> getMOsByClass(String className) {
		List<RAMLManagedObject> mosByClass = myMOsByClassName.get(className); 
		// A missing class gives a fresh empty list. A known class gives the live internal list, so
		// changes made by the caller affect the index.
		return (mosByClass != null ? mosByClass : new ArrayList<>());
	}

	/**
	 * Method for getting managed objects by moClass and operation.
	 * @param className Managed object class-name.
	 * @param operationName Operation.
	 * @return List of managed objects by given moClass and operation.
	 */
	public List<RAMLManagedObject> getMOsByClassAndOperation(String className, String operationName) {
		List<RAMLManagedObject> mosByClassAndOperation = new ArrayList<>();
		List<RAMLManagedObject> mosByClass = getMOsByClass(className);
		for (RAMLManagedObject mo : mosByClass) {
			if (mo.getOperation() != null) {
				if (operationName.equals(mo.getOperation())) {
					mosByClassAndOperation.add(mo);
				}
			}			
		}
		return mosByClassAndOperation;
	}


	/**
	 * @return the header.
	 */
	public RAMLHeader getHeader(){
		return myHeader;
	}

	/**
	 * Creates the header.
	 */
	protected void createHeader() {
		myHeader = new RAMLHeader();
	}

	/**
	 * @param header the header.
	 */
	public void setHeader(RAMLHeader header){
		myHeader = header;
	}

	public Map<String, RAMLManagedObject> getMosInMap() {
		return myMOs;
	}


	@Override
	public void destroy() {
		myHeader.destroy();
		// A copy is iterated, so destroy calls on objects cannot disturb the iteration. After this
		// call every collection is null and the object must not be used again.
		List<RAMLManagedObject> MOs = getMOs();
		for (int i=0; i<MOs.size(); i++) {
			MOs.get(i).destroy();
		}
		myMOs.clear();
		myMOs = null;
		myDuplicatedMOs1.clear();
		myDuplicatedMOs1 = null;
		myDuplicatedMOs2.clear();
		myDuplicatedMOs2 = null;
        myMOsByClassName.clear();
        myMOsByClassName = null;
		myMOsList.clear();
		myMOsList = null;
		myHeader = null;
		super.destroy();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RAMLCMData: ").append("\n");
		builder.append(super.toString());
		builder.append(getHeader().toString());
		return builder.toString();
	}

	@Override
	public String toXmlString() {
		StringBuilder ramlObjectData = new StringBuilder();
		ramlObjectData.append("<cmData");
		ramlObjectData.append(super.toXmlString());
		ramlObjectData.append(">");
		ramlObjectData.append(getHeader().toXmlString());

		Iterator<RAMLManagedObject> it = getMOs().iterator();
		while (it.hasNext()) {
			ramlObjectData.append(it.next().toXmlString());
		}
		ramlObjectData.append("</cmData>");
		return ramlObjectData.toString();		
	}

	/**
	 * @return the associated RAML file.
	 */
	public RAMLFile getRAMLFile() {
		return myOwnerFile;
	}

	/**
	 * Sets RAML File.
	 * @param ramlFile RAML File.
	 */
	public void setRAMLFile(RAMLFile ramlFile) {
		myOwnerFile = ramlFile;
	}


	/**
	 * Method for validating cmData object.
	 * @param validationContext Validation context.
	 */
	public void validate(RAMLValidationContext validationContext) {
		// first check that we have meta data set
		if (getMetaData() == null ) {
			validationContext.addResult(createMissingMetaDataResult());
			return;
		}
		
		// instruct root element to validate itself
		List<RAMLManagedObject> tmpMOs = getMOs();
		boolean validationTargetFound = false;
		for (int i=0; i<tmpMOs.size(); i++) {
			RAMLManagedObject tmp = tmpMOs.get(i);
			// Every object without a parent is validated as a root. An error is reported only if
			// none is found.
			if (tmp.getParentMO() == null) {
				tmp.validate(validationContext);
				validationTargetFound = true;
			}
		}
		// check that we have found one!
		if (!validationTargetFound) {
			validationContext.addResult(createMissingRootMOResult());
			return;
		}
	}


	/**
	 * @return <code>RAMLValidationResult</code> instance which represents the case of missing meta data.
	 */
	private RAMLValidationResult createMissingMetaDataResult() {
		ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        result.setParameterName("");
        result.setDistName("cmData");
        result.setVersion(getAttribute("version"));
        result.setText(bundle.getString("RAMLValidation.Incomplete.Configuration"));
        result.setDetails(bundle.getString("RAMLValidation.Missing.Meta.Data"));
        

        Logger.getLogger(getClass()).error("[RAML Validation] " + result.getDetails());
        return result;
	}
	
	/**
	 * @return <code>RAMLValidationResult</code> instance which represents the case of missing root managed object.
	 */
	private RAMLValidationResult createMissingRootMOResult() {
		ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
        RAMLValidationResult result = new RAMLValidationResult(RAMLValidationResult.State.ERROR);
        result.setParameterName("");
        result.setDistName("cmData");
        result.setVersion(getAttribute("version"));
        result.setText(bundle.getString("RAMLValidation.Incomplete.Configuration"));
        result.setDetails(bundle.getString("RAMLValidation.Unknown.Root.ManagedObj"));
        

        Logger.getLogger(getClass()).error("[RAML Validation] " + result.getDetails());
        return result;
	}

  /**
   * Removes the given MO from map that is holding MOs by their class.
   * {@link #myMOsByClassName }
   *
   * @param mo Managed object to be removed.
   */
  private void removeFromMosByClassMap(RAMLManagedObject mo)
  {
      if (mo == null) {
          return;
      }
      List<RAMLManagedObject> list = myMOsByClassName.get(mo.getMOClass());
      if (list == null) {
          return;
      }
      list.remove(mo);
      // Empty class lists are dropped so the map holds only classes that still have objects.
      if (list.isEmpty()) {
          myMOsByClassName.remove(mo.getMOClass());
      }
  }

    @Override
    public void clear() {
		// Unlike destroy, the collections are emptied but kept, so the object can be reused.
		List<RAMLManagedObject> MOs = getMOs();
		for (int i=0; i<MOs.size(); i++) {
			MOs.get(i).destroy();
		} 
		myMOs.clear();
		myDuplicatedMOs1.clear();
		myDuplicatedMOs2.clear();
		myMOsByClassName.clear();
		myMOsList.clear();
		super.clear();
	}

}
