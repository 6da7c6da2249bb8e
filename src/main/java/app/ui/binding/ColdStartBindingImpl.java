/*
 * Binds the cold start screen: three nullable Booleans, empty, loading and shortened, become
 * visibility flags, a title string and a title top margin for the views held by ColdStartBinding.
 * Each setter stores its value, sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings later snapshots and clears those bits under the object lock and reapplies only
 * the groups whose bit, or the full-invalidation bit, is set. The included error binding is kept
 * in step: it is invalidated, given the lifecycle owner and checked for pending work together with
 * this one, receives loading as its errorShown, and runs its own bindings at the end of each pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanretix.android.raltenia.R;

public class ColdStartBindingImpl extends ColdStartBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, includes view_error_or_empty, whose binding lands in slot 9 of the
        // 12-slot array filled by mapBindings; the two views found by ID rather than by tag take
        // slots 10 and 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"view_error_or_empty"},
            new int[] {9},
            new int[] {com.lanretix.android.raltenia.R.layout.view_error_or_empty});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_header_view, 10);
        sViewsWithIds.put(R.id.layout_page_content, 11);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;

    public ColdStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings must use the same slot count, 12, and the same tables as the static block,
        // because the other constructor reads the array by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
        }
    public ColdStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, covering errorView. The slot order is 0 root layoutTop,
        // 1 textSubtitle, 2 textTitle, 3 header list, 4 progress, 5 pager, 6 tabDots, 7 and 8 the
        // buttons, and 9 the include.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (app.ui.binding.ErrorViewBinding) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.lanretix.android.raltenia.activity.coldstart.view.WrapContentViewPager) bindings[5]
            );
        // Each view located through a layout tag has its tag reset to null; layoutContent and
        // layoutBottom were found by ID and are left untouched.
        this.buttonLeft.setTag(null);
        this.buttonRight.setTag(null);
        this.layoutTop.setTag(null);
        // Registers errorView as a contained child binding of this one.
        setContainedBinding(this.errorView);
        this.progress.setTag(null);
        this.recyclerViewHeaderView.setTag(null);
        this.tabDots.setTag(null);
        this.textTitle.setTag(null);
        this.textSubtitle.setTag(null);
        this.pager.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass sets every bound view.
        invalidateAll();
    }

    /**
     * Bit 0x10 means everything; the others are 0x1 errorView changed, 0x2 empty, 0x4 loading and
     * 0x8 shortened. Assigning instead of OR-ing drops pending bits, but 0x10 is part of all three
     * masks tested in executeBindings, so nothing is skipped. The include is invalidated too so it
     * rebinds its own views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        errorView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included error binding counts as pending here as well.
        if (errorView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // IDs 4, 1 and 6 select empty, loading and shortened; any other ID returns false. A value
        // that is not a Boolean throws ClassCastException at the cast.
        if (4 == variableId) {
            setEmpty((java.lang.Boolean) variable);
        }
        else if (1 == variableId) {
            setLoading((java.lang.Boolean) variable);
        }
        else if (6 == variableId) {
            setShortened((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setEmpty(@Nullable java.lang.Boolean Empty) {
        this.empty = Empty;
        synchronized(this) {
            // Sets bit 0x2 under the same lock executeBindings uses to take and clear the flags,
            // then reports property 4 and schedules a rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable java.lang.Boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setShortened(@Nullable java.lang.Boolean Shortened) {
        this.shortened = Shortened;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included error binding gets the same lifecycle owner.
        errorView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is errorView, the only observed field, so any other ID returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeErrorView((app.ui.binding.ErrorViewBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeErrorView(app.ui.binding.ErrorViewBinding ErrorView, int fieldId) {
        // Only field ID 0 marks bit 0x1 and returns true; changes to other fields of the include
        // are ignored here.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a setter running during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean Empty = empty;
        java.lang.Boolean Loading = loading;
        java.lang.Boolean Shortened = shortened;
        // Mask 0x12 is empty's bit plus the full-invalidation bit; the empty outputs are
        // recomputed only when one of them is set.
        long emptyDirtyFlags = dirtyFlags & 0x12L;
        boolean EmptyNull;
        boolean notEmpty;

        // safeUnbox turns null into false, so a null empty yields notEmpty true, while EmptyNull
        // keeps the null case for the progress flag.
        if (emptyDirtyFlags != 0) {
            // read Empty
            boolean BooleanSafeUnboxEmpty = androidx.databinding.ViewDataBinding.safeUnbox(Empty);
            // read Empty == null
            EmptyNull = Empty == null;
                if (emptyDirtyFlags != 0) {
                    if (EmptyNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            // read !Empty
            notEmpty = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!BooleanSafeUnboxEmpty));
        }
        else {
            // These defaults are never applied, because the block that would use them sits behind
            // the same mask.
            notEmpty = false;
            EmptyNull = false;
        }
        boolean notLoading;
        // Example: loading null or false unboxes to false, so notLoading is true and both buttons
        // receive true; loading true gives them false.
        if ((dirtyFlags & 0x14L) != 0) {
            // read !Loading
            notLoading = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!androidx.databinding.ViewDataBinding.safeUnbox(Loading)));
        }
        else {
            notLoading = false;
        }
        long shortenedDirtyFlags = dirtyFlags & 0x18L;
        float f = 0f;
        boolean BooleanSafeUnboxShortened;
        java.lang.String titleText;
        boolean notShortened;
        float titleTopMargin;
        // Example: shortened true picks the shortened title string, a top margin read from
        // cold_start_basic_margin, true for the header list and false for the subtitle. False or
        // null gives the full title, margin 0, false for the list and true for the subtitle.
        if (shortenedDirtyFlags != 0) {
            // read Shortened
            BooleanSafeUnboxShortened = androidx.databinding.ViewDataBinding.safeUnbox(Shortened);

                    if (shortenedDirtyFlags != 0) {
                        if (BooleanSafeUnboxShortened) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                    }

            // read !Shortened
            boolean ShortenedNegated = !BooleanSafeUnboxShortened;
            // read Shortened ? @string/cold_start_header_view_select_three_themes_shorten : @string/cold_start_header_view_select_three_themes
            titleText = textTitle.getResources().getString(BooleanSafeUnboxShortened ? com.lanretix.android.raltenia.R.string.cold_start_header_view_select_three_themes_shorten : com.lanretix.android.raltenia.R.string.cold_start_header_view_select_three_themes);
            // read Shortened ? @dimen/cold_start_basic_margin : 0
            titleTopMargin = BooleanSafeUnboxShortened ? textTitle.getResources().getDimension(com.lanretix.android.raltenia.R.dimen.cold_start_basic_margin) : f;
            notShortened = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(ShortenedNegated));
        }
        else {
            titleText = null;
            titleTopMargin = 0f;
            BooleanSafeUnboxShortened = false;
            notShortened = false;
        }
        // Uses the same 0x12 mask as emptyDirtyFlags. Empty.booleanValue() is reached only when
        // EmptyNull is false, so it cannot hit null. Trace: null gives true, TRUE gives true,
        // FALSE gives false.
        long emptyDirtyFlags1 = 0x12L & dirtyFlags;
        // read Empty == null || Empty
        boolean EmptyNullOrEmpty = emptyDirtyFlags1 != 0 ? EmptyNull ? true : Empty.booleanValue() : false;
        if ((dirtyFlags & 0x14L) != 0) {
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.buttonLeft, notLoading);
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.buttonRight, notLoading);
            // The raw loading Boolean, null included, becomes the error view's errorShown.
            this.errorView.setErrorShown(Loading);
        }
        if (emptyDirtyFlags1 != 0) {
            // progress gets true when empty is null or true; tabDots and pager get notEmpty, which
            // is also true for null, so a null empty hands true to all three.
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.progress, EmptyNullOrEmpty);
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.tabDots, notEmpty);
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.pager, notEmpty);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            app.raltenia.playback.BindingAdapters.setInvisibleUnless(this.recyclerViewHeaderView, BooleanSafeUnboxShortened);
            // getDimension returned pixels, and 0 is used when not shortened.
            app.raltenia.playback.BindingAdapters.setLayoutMarginTop(this.textTitle, titleTopMargin);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, titleText);
            // The subtitle is the only view here passed to setGoneUnless; the others go through
            // setInvisibleUnless.
            app.raltenia.playback.BindingAdapters.setGoneUnless(this.textSubtitle, notShortened);
        }
        // Runs the include's pending work after this pass, so the errorShown set above takes
        // effect in the same pass.
        executeBindingsOn(errorView);
    }
}
