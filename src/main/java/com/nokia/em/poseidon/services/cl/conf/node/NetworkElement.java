package com.nokia.em.poseidon.services.cl.conf.node;

import com.nokia.em.poseidon.services.cl.conf.AdaptationVersionMapping;
import com.nokia.em.poseidon.services.cl.conf.FrozenAdaptationVersionMapping;
import com.nokia.em.poseidon.util.xml.XmlUtils;

public class NetworkElement
{

    private String myName;
    private boolean myAvailable;
    private boolean myHasAvailable;
    private String myPublicIP;
    private String myLocalIP;
    private Version myVersion;
    private String myAdditionalInformation;
    private String myObjectModelVersion;
    private AdaptationVersionMapping myAdaptationVersionMapping;
    private FrozenAdaptationVersionMapping myFrozenAdaptationVersionMapping;

    public void deleteAvailable()
    {
        // getAvailable still returns the last value after this; check hasAvailable first.
        myHasAvailable = false;
    }

    public AdaptationVersionMapping getAdaptationVersionMapping()
    {
        return myAdaptationVersionMapping;
    }

    public void setAdaptationVersionMapping(AdaptationVersionMapping adaptationVersionMapping)
    {
        myAdaptationVersionMapping = adaptationVersionMapping;
    }

    //Frozen adaptation version mapping

    public FrozenAdaptationVersionMapping getFrozenAdaptationVersionMapping()
    {
        return myFrozenAdaptationVersionMapping;
    }

    public void setFrozenAdaptationVersionMapping(FrozenAdaptationVersionMapping frozenAdaptationVersionMapping)
    {
        myFrozenAdaptationVersionMapping = frozenAdaptationVersionMapping;
    }

    public String getAdditionalInformation()
    {
        return myAdditionalInformation;
    }

    public String getObjectModelVersion()
    {
        return myObjectModelVersion;
    }

    public boolean getAvailable()
    {
        return myAvailable;
    }

    public String getLocalIP()
    {
        return myLocalIP;
    }

    public String getName()
    {
        return myName;
    }

    public String getPublicIP()
    {
        return myPublicIP;
    }

    public Version getVersion()
    {
        return myVersion;
    }

    /**
     * Returns true if this element has featureBuild field B in version string
     */
    public boolean hasFeatureBuild()
    {
        // This depends on the same rule, so a feature build below 100 counts as absent.
        return getFeatureBuild() != 0;
    }

    /**
     * Retrieves featureBuild field from additional information
     * 
     * @return the featureBuild value, or 0 if it is missing, unparsable or below 100
     */
    public int getFeatureBuild()
    {
        if( myAdditionalInformation == null )
        {
            return 0;
        }
        else
        {
            String value = XmlUtils.getValue(myAdditionalInformation, "featureBuild");
            try
            {
                // Values below 100 are treated as no feature build, so "99" gives 0 and "100"
                // gives 100. Any parse failure, including a null value, also gives 0.
                int result = Integer.parseInt(value);
                return result >= 100 ? result : 0;
            }
            catch (Exception e)
            {
                return 0;
            }
        }
    }

    /**
     * Retrieves patch field from additional information
     * 
     * @return the patch value, or 0 if it is missing or unparsable
     */
    public int getPatch()
    {
        if( myAdditionalInformation == null )
        {
            return 0;
        }
        else
        {
            String value = XmlUtils.getValue(myAdditionalInformation, "patch");
            try
            {
                return Integer.parseInt(value);
            }
            catch (Exception e)
            {
                return 0;
            }
        }
    }

    /**
     * Retrieves MR field from additional information. If it is defined,
     * it takes the place of the featureBuild field in the version string.
     * 
     * @return the MR value, or empty string if there is no additional information
     */
    public String getMR()
    {
        if( myAdditionalInformation == null )
        {
            return "";
        }
        else
        {
            // This may be null when the tag is absent, which is why hasMR checks for both null and
            // empty.
            String value = XmlUtils.getValue(myAdditionalInformation, "MR");
            return value;
        }
    }

    /**
     * Returns true if this element has MR field in version string
     * 
     * @return value parsed from additional information. If not defined, returns false.
     */
    public boolean hasMR()
    {
        return getMR() != null && !"".equals(getMR());
    }

    /**
     * Returns true if this element is sharing at least one member element
     * 
     * @return value parsed from additional information. If not defined, returns false.
     */
    public boolean isSharingInUse()
    {
        if( myAdditionalInformation == null )
        {
            return false;
        }
        else
        {
            String value = XmlUtils.getValue(myAdditionalInformation, "sharingInUse");
            try
            {
                // Boolean.parseBoolean never throws; anything but "true" in any case, null
                // included, gives false.
                return Boolean.parseBoolean(value);
            }
            catch (Exception e)
            {
                return false;
            }
        }
    }

    /**
     * Returns element version as string to be used in displaying
     * 
     * @return formatted version as string
     */
    public String getVersionAsString()
    {
        // Throws NullPointerException if no version has been set. MR takes the third slot in place
        // of feature build, so major 5, minor 1, MR "2", build 7 and patch 3 gives "5.1.2.7.3".
        Version version = getVersion();
        StringBuilder builder = new StringBuilder();
        builder.append(version.getMajor());
        builder.append(".");
        builder.append(version.getMinor());
        builder.append(".");
        if( hasMR() )
        {
            // An MR value of "0" is still used, since only null and empty count as missing.
            builder.append(getMR());
        }
        else
        {
            builder.append(getFeatureBuild());
        }
        builder.append(".");
        builder.append(version.getBuild());
        builder.append(".");
        builder.append(getPatch());

        return builder.toString();
    }

    public boolean hasAvailable()
    {
        return myHasAvailable;
    }

    public void setAdditionalInformation(final String additionalInformation)
    {
        myAdditionalInformation = additionalInformation;
    }

    public void setObjectModelVersion(final String objectModelVersion)
    {
        myObjectModelVersion = objectModelVersion;
    }

    /**
     * Setting a value also marks it as present; deleteAvailable clears only the flag and keeps the
     * old value.
     */
    public void setAvailable(final boolean available)
    {
        myAvailable = available;
        myHasAvailable = true;
    }

    public void setLocalIP(final String localIP)
    {
        myLocalIP = localIP;
    }

    public void setName(final String name)
    {
        myName = name;
    }

    public void setPublicIP(final String publicIP)
    {
        myPublicIP = publicIP;
    }

    public void setVersion(final Version version)
    {
        myVersion = version;
    }

    @Override
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer("Name: ");
        stringBuffer.append(getName());
        stringBuffer.append(", Available: ");
        stringBuffer.append(getAvailable());
        stringBuffer.append(", LocalIP: ");
        stringBuffer.append(getLocalIP());
        stringBuffer.append(", PublicIP: ");
        stringBuffer.append(getPublicIP());
        stringBuffer.append(", Version: ");
        // Shows null while the version is unset.
        stringBuffer.append(getVersion() != null ? getVersionAsString() : null);
        stringBuffer.append(", AdditionalInformation: ");
        stringBuffer.append(getAdditionalInformation());

        return stringBuffer.toString();
    }
}
