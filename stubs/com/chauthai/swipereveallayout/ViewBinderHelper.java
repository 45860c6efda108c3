/*
 * Stand-in for the swipe-reveal-layout library's ViewBinderHelper (see SwipeRevealLayout.java):
 * keeps each row's open or closed state by the id it was bound with, so recycled rows show the
 * right state, and with setOpenOnlyOne(true) opening one row closes the others.
 */
package com.chauthai.swipereveallayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private final Set<String> openIds = new HashSet<>();
    private boolean openOnlyOne;

    public void bind(SwipeRevealLayout layout, String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = (changed, opened) -> {
            if (!opened) {
                openIds.remove(id);
                return;
            }
            if (openOnlyOne) {
                for (String other : new HashSet<>(openIds)) {
                    closeLayout(other);
                }
            }
            openIds.add(id);
        };
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }
}
