package com.nokia.em.poseidon.gui.raml.edit;

/**
 * Holds the name, description, class identifier and optional full name of an item; only the name
 * is shown in lists.
 */
public class RAMLCreatable {

    private String myName;

    private String myDescription;

    private String myFullName;

    private String myClassIdentifier;

    /**
     * <code>RAMLCreatable</code>
     *
     * @param name
     * @param description
     * @param classIdentifier
     */
    public RAMLCreatable(String name, String description, String classIdentifier) {
        super();
        this.myName = name;
        this.myDescription = description;
        this.myClassIdentifier = classIdentifier;
    }

    /**
     * <code>RAMLCreatable</code>
     *
     * @param name
     * @param description
     * @param classIdentifier
     * @param fullname
     */
    public RAMLCreatable(String name, String description, String classIdentifier, String fullname) {
        // The full name stays null when the three-argument constructor is used.
        this(name, description, classIdentifier);
        this.myFullName = fullname;
    }

    /**
     * <code>getDescription</code>
     *
     * @return String description
     */
    public String getDescription() {
        return myDescription;
    }

    /**
     * <code>getFullname</code>
     *
     * @return String full name
     */
    public String getFullname() {
        // Null unless the four-argument constructor was used.
        return myFullName;
    }

    /**
     * <code>getName</code>
     *
     * @return String name
     */
    public String getName() {
        return myName;
    }

    /**
     * @return the classIdentifier
     */
    public String getClassIdentifier() {
        return myClassIdentifier;
    }

    /**
     * toString
     *
     * Get the display name
     *
     */
    @Override
    public String toString() {
        // Used as the display text in Swing lists and trees; a null name makes those components
        // show nothing usable.
        return this.getName();
    }

}
