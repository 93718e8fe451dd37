package com.ixneno.unseen.images.Activity;

/**
 * Addresses of the terms of service and privacy policy pages that MainActivity opens.
 */
public class UnseenDisclosure {

    public static final String strTermsUri = "https://example.com/terms-of-service";
    public static final String strPrivacyUri = "https://example.com/privacy-policy";
}
