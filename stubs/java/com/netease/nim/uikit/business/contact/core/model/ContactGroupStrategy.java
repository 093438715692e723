// Stand-in for NIM UIKit: the contact grouping, a list of groups (id, order, name) that subclasses fill.
package com.netease.nim.uikit.business.contact.core.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContactGroupStrategy {
    private final Map<String, Integer> orders = new LinkedHashMap<>();
    private final Map<String, String> names = new LinkedHashMap<>();

    protected final void add(String id, int order, String name) {
        orders.put(id, order);
        names.put(id, name);
    }

    /**
     * Adds the groups "A" to "Z" from the given order on and returns the next free order.
     */
    protected final int addABC(int order) {
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            String id = String.valueOf(letter);
            add(id, order++, id);
        }
        return order;
    }
}
