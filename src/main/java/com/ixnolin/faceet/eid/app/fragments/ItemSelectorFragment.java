/*
 * Shows a list of items passed in as arguments, with an optional search box. The picked item is
 * reported through the activity-scoped EnrollViewModel, and then the fragment pops itself off the
 * navigation back stack. onCreate reads ARG_ITEMS, ARG_SEARCHABLE and ARG_TITLE, and bindViews
 * wires the views and sets the activity's action bar title. Changes to the search input go to an
 * ItemSelectorTextWatcher built around this fragment, and filterItems rebuilds the adapter for a
 * given query.
 */
package com.ixnolin.faceet.eid.app.fragments;

import app.eid.enroll.CityItem;
import app.eid.enroll.EnrollViewModel;
import app.eid.enroll.TypedLabel;
import app.eid.enroll.ProvinceItem;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

import androidx.navigation.Navigation;

import java.util.List;

public final class ItemSelectorFragment extends Fragment {

    /**
     * Raw list taken from the ARG_ITEMS serializable. ArrayAdapter displays each element through
     * toString, and filterItems matches on that same text.
     */
    public List items;

    public String title;

    public boolean searchable;

    public EnrollViewModel viewModel;


    public ListView itemsList;

    public AppCompatEditText searchInput;

    public ConstraintLayout searchLayout;

    public ConstraintLayout notFoundLayout;

    public AppCompatImageView searchClearButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requireArguments throws if the fragment was created without arguments. A missing
        // ARG_ITEMS leaves items null, and a missing ARG_SEARCHABLE reads as false.
        items = (List) requireArguments().getSerializable("ARG_ITEMS");
        searchable = requireArguments().getBoolean("ARG_SEARCHABLE");
        title = requireArguments().getString("ARG_TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        viewModel = new ViewModelProvider(requireActivity()).get(EnrollViewModel.class);

        if (savedInstanceState == null) {
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(requireContext(), R.layout.list_view_item, items);
            itemsList.setAdapter(arrayAdapter);
        }
    }

    public void bindViews(View view) {
        itemsList = view.findViewById(R.id.items_list);
        searchInput = view.findViewById(R.id.search_input);
        searchLayout = view.findViewById(R.id.search_layout);
        notFoundLayout = view.findViewById(R.id.not_found_layout);
        searchClearButton = view.findViewById(R.id.search_clear_button);

        searchClearButton.setOnClickListener(v -> searchInput.setText(""));

        if (!searchable)
            searchLayout.setVisibility(View.GONE);

        // The title view belongs to the activity's layout, so the host must be an EIDBaseActivity
        // with a TextView whose id is action_bar_title.
        Activity activity = (EIDBaseActivity) requireActivity();
        ((TextView) activity.findViewById(R.id.action_bar_title)).setText(title);

        itemsList.setOnItemClickListener(this::onItemClick);

        searchInput.addTextChangedListener(new ItemSelectorTextWatcher(this));
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the current adapter rather than from items, so while a search is
        // active the position refers to the filtered list.
        Object pickedItem = itemsList.getAdapter().getItem(position);

        // CityItem goes to addressException, ProvinceItem to resultAddress and TypedLabel to
        // enrollException. Any other type posts nothing but still navigates.
        if (pickedItem instanceof CityItem) {
            CityItem city = (CityItem) pickedItem;
            viewModel.addressException.setValue(city);
        } else if (pickedItem instanceof ProvinceItem) {
            viewModel.resultAddress.setValue((ProvinceItem) pickedItem);
        } else if (pickedItem instanceof TypedLabel) {
            viewModel.enrollException.setValue((TypedLabel) pickedItem);
        }

        // Pops back to the previous destination of the fragment_container nav graph once the value
        // has been posted, including when nothing was posted.
        Navigation.findNavController(requireActivity(), R.id.fragment_container).popBackStack();
    }

    public void filterItems(String query) {
        // An empty query reinstalls the full list and hides the not-found view.
        if (query.isEmpty()) {
            itemsList.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.list_view_item, this.items));
            notFoundLayout.setVisibility(View.GONE);
        } else {
            // Case-insensitive substring match on each item's toString, using the default locale.
            // For example, the query "AB" keeps an item shown as "Cab", because "cab" contains
            // "ab".
            List filtered = kotlin.collections.CollectionsKt.filter(items, item -> item.toString().toLowerCase().contains(query.toLowerCase()));

            itemsList.setAdapter(new ArrayAdapter(requireContext(), R.layout.list_view_item, filtered));

            // The not-found view appears only when the query matches no item at all.
            if (filtered.isEmpty()) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }
        }
    }
}
