package com.nokia.em.poseidon.frameworks.raml.metadata.values;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLDescription;

import java.io.Serializable;

/**
 * RAMLDefaultValue class provides default value.
 * 
 * Provides default value for parameter
 * 
 *
 * @param <T> default value type
 */
public class RAMLDefaultValue<T> implements Serializable {

    private static final long serialVersionUID = 3770361610613108082L;
    private T myValue;
    private RAMLDescription myDescription;

    /**
     * Constructor of RAMLDefaultValue.
     * 
     * @param value
     *            value
     * @param description
     *            description of the default value
     */
    public RAMLDefaultValue(T value, RAMLDescription description) {
        myValue = value;
        myDescription = description;
    }


    /**
     * Gets default value.
     * 
     * @return default value
     */
    public T getValue() {
        return this.myValue;
    }


    /**
     * Description of the default value.
     * 
     * @return description
     */
    public RAMLDescription getDescription() {
        return this.myDescription;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append( "Default value: " );
        sb.append( this.myValue );
        sb.append( " " );
        sb.append( this.myDescription );
        return sb.toString();
    }
}
