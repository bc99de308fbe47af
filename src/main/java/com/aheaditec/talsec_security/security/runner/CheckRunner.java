package com.aheaditec.talsec_security.security.runner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.security.IntListener;

/**
 * Keeps what the checks flag: the bits of the checks run, the keys done, the threats and findings of each tag.
 */
public class CheckRunner {
    public final CheckKeys keys = new CheckKeys();
    public final Set<Integer> done = new HashSet<>();
    public final Map<Integer, String> threats = new LinkedHashMap<>();
    public final Map<String, ArrayList<?>> findings = new LinkedHashMap<>();
    public int state;

    public IntListener getStatus() {
        return bit -> state |= bit;
    }

    public CheckKeys getCheckKeys() {
        return keys;
    }

    public void markDone(int key) {
        done.add(key);
    }

    public void flag(int key, String tag) {
        threats.put(key, tag);
    }

    public void storeFindings(String tag, ArrayList<?> list) {
        findings.put(tag, list);
    }
}
