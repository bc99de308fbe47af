package com.aheaditec.talsec_security.security.runner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps what the checks flag: the findings of each tag.
 */
public class CheckRunner {
    public final Map<String, ArrayList<?>> findings = new LinkedHashMap<>();

    public void storeFindings(String tag, ArrayList<?> list) {
        findings.put(tag, list);
    }
}
