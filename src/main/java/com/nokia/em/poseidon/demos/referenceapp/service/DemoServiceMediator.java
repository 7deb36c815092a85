package com.nokia.em.poseidon.demos.referenceapp.service;

/**
 * Mediator that will be looked from by {@link DemoService}.
 *
 */
public interface DemoServiceMediator 
{
    /**
     * Returns description
     * 
     * @return the description
     */
    public String getDescription();   
}
