/*
 * A named list of RAML parameters that sets itself as the parent of each parameter added through
 * add, and passes on its managed object when it has one. Its XML form writes only the values, each
 * in an unnamed p element, inside a named list element.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RAMLParameterList extends RAMLList<RAMLParameter> {
    private static final long serialVersionUID = -1386119108240372418L;

    public RAMLParameterList() {
        myItems = new ArrayList<RAMLParameter>();
    }

    public List<RAMLParameter> getParameters() {
        // Returns a copy of the list, so adding to the result doesn't register parameters or set
        // their parent.
        return (ArrayList<RAMLParameter>) myItems.clone();
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RAMLParameterList: " + this.getName() + "\n");
        
        Iterator<RAMLParameter> iter = this.myItems.iterator();
        while (iter.hasNext()) {
            builder.append("  " + iter.next().toString());
        }
        return builder.toString();
    }
    
    public String toXmlString() {
        StringBuilder ramlObjectData = new StringBuilder();
        ramlObjectData.append("<list name=\"");
        ramlObjectData.append(XmlUtils.encode(this.getName()));
        ramlObjectData.append("\">");
        Iterator<RAMLParameter> iter = getParameters().iterator();
        while (iter.hasNext()) {
            RAMLParameter listParam = iter.next();
            ramlObjectData.append("<p>");
            ramlObjectData.append(XmlUtils.encode(listParam.getValue()));
            ramlObjectData.append("</p>");
        }
        ramlObjectData.append("</list>");
        return ramlObjectData.toString();
    }
    
    @Override
    public void add(RAMLParameter item) {
        super.add(item);
        item.setParent(this);
		// If the list has no managed object yet, an added parameter keeps whatever owner it had.
		if (getManagedObject() != null) {
			item.setRAMLManagedObject(getManagedObject());
		}
    }

	@Override
	public List<RAMLParameter> copyOfListObjects() {
		List<RAMLParameter> copyItems = new ArrayList<RAMLParameter>();
		for (RAMLParameter item : this.myItems) {
			// Copies carry only name and value: a reference becomes its dist-name string, and
			// parent and owner are left unset.
			final RAMLParameter newPara = new RAMLParameter(item.getName(), item.getValue());
			copyItems.add(newPara);
		}
		return copyItems;
	}
}
