/*
 * Reacts to each edit of the item selector's search field: the clear button is visible only while
 * the field has text, then the text is normalized and the fragment filters its items with it.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.TextNormalizer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class ItemSelectorTextWatcher implements TextWatcher {
    public final ItemSelectorFragment fragment;

    public ItemSelectorTextWatcher(final ItemSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // no-op
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // no-op
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        fragment.searchClearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Empty text is still normalized and passed to filterItems, after the clear button has
        // been hidden.
        String query = TextNormalizer.normalizeText(s.toString());
        fragment.filterItems(query);
    }
}
