/*
 * AdvertManager subtype for template feed ads, adding nothing of its own.
 */
package com.valdanor.amiibo.feedsAD.template;

import com.valdanor.advert.AdvertManager;

public class FeedsTemplateAdvertManager  extends AdvertManager {


    public FeedsTemplateAdvertManager() {
        super();
    }
}
