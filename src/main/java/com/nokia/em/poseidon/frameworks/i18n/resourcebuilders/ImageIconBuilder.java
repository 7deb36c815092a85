package com.nokia.em.poseidon.frameworks.i18n.resourcebuilders;

import com.nokia.em.poseidon.frameworks.i18n.IResourceBuilder;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Builds image icons: checks that the image can be loaded and 
 * returns ImageIcon object.
 */
public class ImageIconBuilder implements IResourceBuilder {

    /**
     * Loads image, creates ImageIcon. Returns null on loading failure.
     * 
     * @param key resource name (file name) 
     */
    @Override
    public Object buildResource(String key) {
        // The class-relative lookup is tried first. If nothing is found there, the key is read as
        // a file-system path.
        URL  imageURL = findImageFileURL(key);
        ImageIcon resultImage;
        if (imageURL != null) {
            resultImage = new ImageIcon(imageURL);
        } else {
            resultImage = new ImageIcon(key);
            // A width of -1 means the image could not be loaded. In that case the caller gets
            // null, not a broken icon.
            if (resultImage.getIconWidth() == -1) {
                Logger.getLogger(getClass()).error("Can not find image: "+key);
                resultImage = null;
            }
        }
        return resultImage;
    }

    protected URL findImageFileURL(String fileName) {
        URL url = getClass().getResource(fileName);
        // A relative name is first resolved against this class's package, then retried from the
        // classpath root. For example, "icons/a.png" becomes "/icons/a.png".
        if (url == null && !fileName.startsWith("/")) {
            url = getClass().getResource("/"+fileName);
        }
        return url;
    }

}
