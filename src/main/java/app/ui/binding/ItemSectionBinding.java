/*
 * Maps the item_section layout onto typed fields: a RecyclerView plus two nested bindings, one for
 * the section header and one for the empty-state view. inflate builds the view tree and hands its
 * root to bind. bind looks up the three required children in a fixed order and builds each nested
 * binding as soon as its view is found. If a child cannot be found, bind throws an exception
 * naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanretix.android.raltenia.R;

public final class ItemSectionBinding implements ViewBinding {
        @NonNull
        public final ConstraintLayout rootView;

        @NonNull
        public final RecyclerView recyclerViewSectionContent;

        @NonNull
        public final SectionHeaderBinding sectionHeader;

        /**
         * Built from the view with id view_section_empty, so the field name does not follow that
         * id.
         */
        @NonNull
        public final SectionEmptyBinding layoutSectionEmpty;

        public ItemSectionBinding(@NonNull ConstraintLayout rootView,
                                   @NonNull RecyclerView recyclerViewSectionContent,
                                   @NonNull SectionHeaderBinding sectionHeader,
                                   @NonNull SectionEmptyBinding layoutSectionEmpty) {
                this.rootView = rootView;
                this.recyclerViewSectionContent = recyclerViewSectionContent;
                this.sectionHeader = sectionHeader;
                this.layoutSectionEmpty = layoutSectionEmpty;
        }

        @Override
        @NonNull
        public ConstraintLayout getRoot() {
                return rootView;
        }

        @NonNull
        public static ItemSectionBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
                // Passing parent with false lets the inflater give the root layout params from
                // parent without adding it. The add happens below, so when attachToParent is true
                // parent must be non-null, or addView throws NullPointerException.
                View root = inflater.inflate(R.layout.item_section, parent, false);
                if (attachToParent) {
                        parent.addView(root);
                }
                return bind(root);
        }

        @NonNull
        public static ItemSectionBinding bind(@NonNull View rootView) {
                int id;
                missingId:
                {
                        // id is set before each lookup. A null result skips the remaining nested
                        // ifs and leaves the block with id naming that view; for example, a null
                        // section_header leaves id as R.id.section_header.
                        id = R.id.recycler_view_section_content;
                        RecyclerView recyclerViewSectionContent = ViewBindings.findChildViewById(rootView, R.id.recycler_view_section_content);
                        if (recyclerViewSectionContent != null) {
                                id = R.id.section_header;
                                View sectionHeader = ViewBindings.findChildViewById(rootView, R.id.section_header);
                                if (sectionHeader != null) {
                                        SectionHeaderBinding binding_sectionHeader = SectionHeaderBinding.bind(sectionHeader);
                                        id = R.id.view_section_empty;
                                        View layoutSectionEmpty = ViewBindings.findChildViewById(rootView, R.id.view_section_empty);
                                        if (layoutSectionEmpty != null) {
                                                SectionEmptyBinding binding_viewSectionEmpty = SectionEmptyBinding.bind(layoutSectionEmpty);
                                                // The root is cast only after all lookups succeed,
                                                // and a root that is not a ConstraintLayout throws
                                                // ClassCastException here.
                                                return new ItemSectionBinding((ConstraintLayout) rootView,
                                                        recyclerViewSectionContent, binding_sectionHeader, binding_viewSectionEmpty);
                                        }
                                }
                        }
                }
                String missingId = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
}
