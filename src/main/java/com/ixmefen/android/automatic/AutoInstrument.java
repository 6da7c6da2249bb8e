/*
 * Walks Android view hierarchies and replaces their listeners with wrapping listeners so user
 * interactions can be captured, and reverses this on request. Entry points for an activity,
 * dialog, dialog fragment, menu or single view funnel into instrument(View, ListenerStates,
 * boolean). That method hands view groups to instrumentGroup, which recurses over the children and
 * passes down a ListenerStates recording which listener kinds the ancestors already wrap.
 * deinstrument and deinstrumentGroup mirror that walk with unwrap calls. Static lists of
 * reflection-loaded handlers cover tab layouts, recycler views and fragment lifecycles, and a weak
 * reference remembers the last focused EditText so its text change is reported when focus moves.
 */
package com.ixmefen.android.automatic;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ixmefen.android.Celebrus;
import com.ixmefen.android.DataCaptureType;
import com.ixmefen.android.InstrumentationType;
import com.ixmefen.android.UseCase;
import com.ixmefen.android.Utils;
import com.ixmefen.android.WebAppInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoInstrument {
    /**
     * Passed to toArray only to fix the element type; being zero length, toArray allocates a
     * correctly sized array each time.
     */
    private static final ListenerStates.ListenerType[] NULL_LISTENER_TYPES = new ListenerStates.ListenerType[0];

    /**
     * Weakly held last focused EditText, so a pending text change can be sent when focus leaves it
     * without keeping the view alive. updateLastInteraction replaces the reference rather than
     * changing it.
     */
    @Nullable
    private static WeakReference<View> LAST_TEXT_CHANGE_COMPONENT = new WeakReference<View>(null);
    /**
     * Tab layout and recycler view handlers, run by the ViewGroup overload of
     * instrumentUsingReflectionBasedAutoinstrumentationOptions.
     */
    private static final ArrayList<ReflectedAutoinstrumentationImpl> reflectionBasedAutoinstrumentationOptionsList =
            new ArrayList<>();
    /**
     * Fragment lifecycle handlers, run by the Object overload, which instrument(Activity, boolean)
     * calls with the activity.
     */
    private static final ArrayList<ReflectedAutoinstrumentationImpl> reflectionBasedFragmentLifecycleOptionsList =
            new ArrayList<>();

    static {
        // Each lookup has its own try, so a throwable from one still lets the others register. A
        // null result simply adds nothing to the list.
        try {
            Object tabAutoInstrumentationObject =
                    Utils.getSupportLibrary().getTabAutoInstrumentationObject();
            if(tabAutoInstrumentationObject != null) {
                reflectionBasedAutoinstrumentationOptionsList.add((ReflectedAutoinstrumentationImpl) tabAutoInstrumentationObject);
            }
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
        try {
            Object recyclerAutoInstrumentationObject =
                    Utils.getSupportLibrary().getRecyclerAutoInstrumentationObject();
            if(recyclerAutoInstrumentationObject != null) {
                reflectionBasedAutoinstrumentationOptionsList.add((ReflectedAutoinstrumentationImpl) recyclerAutoInstrumentationObject);
            }
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
        try {
            Object fragmentLifecycleAutoInstrumentationObject =
                    Utils.getSupportLibrary().getFragmentLifecycleAutoInstrumentationObject();
            if(fragmentLifecycleAutoInstrumentationObject != null) {
                reflectionBasedFragmentLifecycleOptionsList.add((ReflectedAutoinstrumentationImpl) fragmentLifecycleAutoInstrumentationObject);
            }
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

    private AutoInstrument() {
    }

	/**
	 * A view with a click listener, or with neither listener, gets click and long-click wrappers.
	 * Only a view that has a touch listener but no click listener gets the touch wrapper instead.
	 * Any throwable goes to Utils.handleThrowable rather than to the caller.
	 */
	public static void addClickOrTouchWrappers(@NonNull View view, @NonNull ListenerStates listenerState) {
		try {
			View.OnClickListener existingOnClickListener =
					AutoUtils.getOnClickListener(view);
            View.OnTouchListener existingOnTouchListener =
                    AutoUtils.getOnTouchListener(view);

			if (existingOnClickListener != null) {
				OnClickWrapper.wrap(view, listenerState);
                OnLongClickWrapper.wrap(view, listenerState);
			} else if( existingOnTouchListener != null) {
                OnTouchWrapper.wrap(view, listenerState);
			} else {
				OnClickWrapper.wrap(view, listenerState);
                OnLongClickWrapper.wrap(view, listenerState);
			}
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

    public static void deinstrument(View view) {
        deinstrument(view, false);
    }

    /**
     * Picks its branch by the most derived type, so a Spinner is not handled as a generic
     * AdapterView. A WebView has no children walked: it only loses its JavaScript bridge, and only
     * when session sharing is allowed. Other groups lose their own wrappers, and then each child
     * is deinstrumented from last to first.
     */
    public static void deinstrumentGroup(ViewGroup viewGroup, boolean allowWebViewSessionSharing) {
		//Note, views handled through their most derived type...
		if (viewGroup instanceof Spinner) {
			SpinnerOnItemSelectedWrapper.unwrap(viewGroup);
		} else if (viewGroup instanceof AdapterView<?>) {
            if(viewGroup instanceof ListView) {
                CelebrusOnTouchWrapper.unwrap(viewGroup);
            }
			AdapterViewOnItemClickWrapper.unwrap(viewGroup);
		} else if (viewGroup instanceof WebView) {
            if(allowWebViewSessionSharing) {
                ((WebView)viewGroup).removeJavascriptInterface(Celebrus.getCsaApi().getCsaName() + "AppBridge");
            }
			return;
		} else {
			if( (viewGroup instanceof RelativeLayout) ||
                    (viewGroup instanceof LinearLayout) ||
                    (viewGroup instanceof TableLayout) ||
                    (viewGroup instanceof GridView) ||
                    (viewGroup instanceof ListView) ||
                    (viewGroup instanceof ScrollView) ||
                    (viewGroup instanceof HorizontalScrollView) ||
                    (viewGroup instanceof ViewPager) ) {
                CelebrusOnTouchWrapper.unwrap(viewGroup);
            }
            HierarchyTreeChangeWrapper.unwrap(viewGroup);
            OnLongClickWrapper.unwrap(viewGroup);
            OnClickWrapper.unwrap(viewGroup);
            CelebrusTextWatcher.unwrap(viewGroup);
            OnFocusChangeWrapper.unwrap(viewGroup);
            OnRatingBarChangeWrapper.unwrap(viewGroup);
            OnSeekBarChangeWrapper.unwrap(viewGroup);
            for (int childCounter = viewGroup.getChildCount() - 1; childCounter >= 0; childCounter--) {
				deinstrument(viewGroup.getChildAt(childCounter), allowWebViewSessionSharing);
			}
		}
    }

    /**
     * Builds the listener state seen at view by climbing to the root. At each level, the listener
     * kinds whose wrapper reports an original listener are added, and the result is passed on to
     * the parent. Recursion ends when view equals getRootView(), the topmost View, so the parent
     * cast never meets a non-View parent. Example: a button inside a LinearLayout for which
     * OnClickWrapper reports an original listener gets a state with CLICK added at the layout
     * level.
     */
    @NonNull
	public static ListenerStates getListenerStateForHierarchy(@NonNull View view, @NonNull ListenerStates existingListenerState) {
        View topView = view.getRootView();

        ArrayList<ListenerStates.ListenerType> wrappedListeners = new ArrayList<ListenerStates.ListenerType>();
        if(OnClickWrapper.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.CLICK);
        }
        if(CelebrusTextWatcher.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.KEY);
        }
        if(OnFocusChangeWrapper.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.FOCUS);
        }
        if(OnRatingBarChangeWrapper.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.ITEM_SELECT);
        }
        if(OnSeekBarChangeWrapper.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.SEEK);
        }
        if(OnLongClickWrapper.isOriginalListenerPresent(view)) {
            wrappedListeners.add(ListenerStates.ListenerType.LONG_CLICK);
        }

        ListenerStates listenerState = existingListenerState.deriveAddListener(false,
                wrappedListeners.toArray(NULL_LISTENER_TYPES));

        if(view.equals(topView)) {
            return listenerState;
        } else {
            return getListenerStateForHierarchy((View) view.getParent(), listenerState);
        }
    }

    public static void instrument(Activity activity) {
        instrument(activity, false);
    }

    /**
     * Wraps each of the positive, negative and neutral buttons the support library returns, but
     * only when that button's permitted instrumentation is ALL. Each button gets a fresh
     * ListenerStates plus the dialog itself, not any hierarchy state.
     */
    public static void instrumentDialogButtons(@NonNull Dialog dialog) {
    	if(dialog!=null) {
			//Positive button...
			Button button1 = Utils.getSupportLibrary().getAlertDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
			if (button1 != null && Utils.getInstrumentationPermitted(button1).equals(InstrumentationType.ALL)) {
				OnClickWrapper.wrap(button1, new ListenerStates(), dialog);
			}//if
			//Negative button...
			Button button2 = Utils.getSupportLibrary().getAlertDialogButton(dialog, DialogInterface.BUTTON_NEGATIVE);
			if (button2 != null && Utils.getInstrumentationPermitted(button2).equals(InstrumentationType.ALL)) {
				OnClickWrapper.wrap(button2, new ListenerStates(), dialog);
			}//if
			//Neutral button...
			Button button3 = Utils.getSupportLibrary().getAlertDialogButton(dialog, DialogInterface.BUTTON_NEUTRAL);
			if (button3 != null && Utils.getInstrumentationPermitted(button3).equals(InstrumentationType.ALL)) {
				OnClickWrapper.wrap(button3, new ListenerStates(), dialog);
			}//if
		}//if
    }

    /**
     * Acts only when the group's permitted instrumentation is ALL; otherwise neither the group nor
     * any child is touched. The checks run from the most derived type down: Spinner before
     * AdapterView, and WebView and Menu return before the generic layout handling.
     */
    public static void instrumentGroup(ViewGroup viewGroup, @NonNull ListenerStates listenerState, boolean allowWebViewSessionSharing) {
        Celebrus.getLogger().logInstrumenting(viewGroup);

        InstrumentationType instrumentationOption = Utils.getInstrumentationPermitted(viewGroup);
        if (instrumentationOption.equals(InstrumentationType.ALL)) {
			//Note, views handled through their most derived type...
			if (viewGroup instanceof Spinner) {
                SpinnerOnItemSelectedWrapper.wrap((Spinner)viewGroup);
			} else if (viewGroup instanceof AdapterView<?>) {
                AdapterViewOnItemClickWrapper.wrap(((AdapterView<?>) viewGroup));
                if(viewGroup instanceof ListView) {
                    CelebrusOnTouchWrapper.wrap(viewGroup);
                }
            } else if (viewGroup instanceof WebView) {
                // A bridge is added for each use case whose private API is non-null, so a WebView
                // can end up with zero, one or two interfaces.
                if(allowWebViewSessionSharing) {
                    WebView webView = (WebView) viewGroup;
                    //Add the CSA class bridge for interacting with Android...
                    if(AutoUtils.getCelebrusCsaPrivateApi(UseCase.MARKETING).isNonNull()) {
                        WebAppInterface appInterface = new WebAppInterface(UseCase.MARKETING, webView);
                        webView.addJavascriptInterface(appInterface, appInterface.getAppBridgeJsName());
                    }
                    if(AutoUtils.getCelebrusCsaPrivateApi(UseCase.LEGITIMATE_INTEREST).isNonNull()) {
                        WebAppInterface appInterface = new WebAppInterface(UseCase.LEGITIMATE_INTEREST, webView);
                        webView.addJavascriptInterface(appInterface, appInterface.getAppBridgeJsName());
                    }
                }//if
                // Children of a WebView are never walked.
                return;
            } else if (viewGroup instanceof Menu) {
                return;
            } else if (Utils.getSupportLibrary().isTabLayout(viewGroup) || Utils.getSupportLibrary().isRecyclerView(viewGroup)) {
                //Tab layouts and recycler views are handled by the reflection based options...
                instrumentUsingReflectionBasedAutoinstrumentationOptions(viewGroup);
            } else {
				if( (viewGroup instanceof RelativeLayout) ||
                    (viewGroup instanceof LinearLayout) ||
                    (viewGroup instanceof TableLayout) ||
                    (viewGroup instanceof GridView) ||
                    (viewGroup instanceof ListView) ||
                    (viewGroup instanceof ScrollView) ||
                    (viewGroup instanceof HorizontalScrollView) ||
                    (viewGroup instanceof ViewPager) ) {
                    CelebrusOnTouchWrapper.wrap(viewGroup);
                }

                HierarchyTreeChangeWrapper.wrap(viewGroup, allowWebViewSessionSharing);

                // Collects only the kinds whose wrap call returned true, so the children inherit a
                // state that includes the listeners this group actually wrapped.
                List<ListenerStates.ListenerType> wrappedListeners = new ArrayList<ListenerStates.ListenerType>();
                //Instrument the viewGroup, which may capture event if it has a listener...
                if(OnClickWrapper.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.CLICK);
                }
                if(CelebrusTextWatcher.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.KEY);
                }
                if(OnFocusChangeWrapper.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.FOCUS);
                }
                if(OnRatingBarChangeWrapper.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.ITEM_SELECT);
                }
                if(OnSeekBarChangeWrapper.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.SEEK);
                }
                if(OnLongClickWrapper.wrap(viewGroup, listenerState)) {
                    wrappedListeners.add(ListenerStates.ListenerType.LONG_CLICK);
                }

                // Only this derived state reaches the children; the group's own wrappers were
                // given the incoming listenerState.
                ListenerStates laterListenerState = listenerState.deriveAddListener(false,
                        wrappedListeners.toArray(NULL_LISTENER_TYPES));

                //Now walk the tree
				for (int childCounter = viewGroup.getChildCount() - 1; childCounter >= 0; childCounter--) {
					// Children are visited from last to first, the same order deinstrumentGroup
					// uses.
					instrument(viewGroup.getChildAt(childCounter), laterListenerState, allowWebViewSessionSharing);
				}//for
			}//else
        }//if
    }

    /**
     * Chosen for a ViewGroup argument; it runs the tab and recycler handlers, not the fragment
     * lifecycle ones.
     */
    public static void instrumentUsingReflectionBasedAutoinstrumentationOptions(ViewGroup viewGroup) {
        for(ReflectedAutoinstrumentationImpl reflectedAutoinstrumentationImpl : reflectionBasedAutoinstrumentationOptionsList) {
            reflectedAutoinstrumentationImpl.instrument(viewGroup);
        }
    }

    /**
     * Reports each text edit when focus leaves the field. On gaining focus, an EditText is stored
     * and any other view clears the store. The previously stored field is then sent if it differs
     * from the new view. On losing focus, the stored field is sent and cleared. Example: focusing
     * EditText A stores A and sends nothing; focusing Button B then clears the store and sends for
     * A.
     */
    public static void updateLastInteraction(View view, boolean hasFocus) {
        try {
            // Read before the reference is replaced, so the old field can still be reported.
            View lastTextChangeComponent = LAST_TEXT_CHANGE_COMPONENT.get();
            if (hasFocus) {
                if (view instanceof EditText) {
                    LAST_TEXT_CHANGE_COMPONENT = new WeakReference<View>(view);
                } else {
                    LAST_TEXT_CHANGE_COMPONENT = new WeakReference<View>(null);
                }
                if (lastTextChangeComponent != null && lastTextChangeComponent != view) {
                    AutoUtils.getApi().sendTextChangeEvent(lastTextChangeComponent, DataCaptureType.AUTOMATIC);
                }//if
            } else if (lastTextChangeComponent != null) {
                AutoUtils.getApi().sendTextChangeEvent(lastTextChangeComponent, DataCaptureType.AUTOMATIC);
                LAST_TEXT_CHANGE_COMPONENT = new WeakReference<View>(null);
            }//else
        } catch (Throwable throwable) {
            //Something went wrong, but don't stop the whole world...
            Utils.handleThrowable(throwable);
        }//catch
	}

    /**
     * Returns at once for null. A true result from the integration service means it handled the
     * custom view, so the standard unwrapping is skipped. Groups go to deinstrumentGroup; any
     * other view has every wrapper kind removed, the touch wrapper included.
     */
    public static void deinstrument(@Nullable View view, boolean allowWebViewSessionSharing) {
        if (view == null) {
            return;
        }//if

        try {
            if (Utils.getIntegrationService().deinstrumentCustomView(view)) {
                return;
            }//if

            if (view instanceof ViewGroup) {
                deinstrumentGroup((ViewGroup) view, allowWebViewSessionSharing);
            } else {
                //Note, views handled through their most derived type...
                OnLongClickWrapper.unwrap(view);
                OnClickWrapper.unwrap(view);
                CelebrusTextWatcher.unwrap(view);
                OnFocusChangeWrapper.unwrap(view);
                OnRatingBarChangeWrapper.unwrap(view);
                OnSeekBarChangeWrapper.unwrap(view);
                CelebrusOnTouchWrapper.unwrap(view);
            }//else
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

	/** This method wraps all of the listeners in an Activity. *Can* be called
	 * from an existing class implementation.
	 **/
	public static void instrument(@Nullable Activity activity, boolean allowWebViewSessionSharing) {
        if(activity==null) {
            return;
        }

		try {
            // Session sharing is forced off below API level 14, whatever the caller passed.
            allowWebViewSessionSharing = allowWebViewSessionSharing && AutoUtils.getAndroidBuildVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            // Starts from the decor view's root with an empty state, then runs the fragment
            // lifecycle handlers; passing the Activity selects the Object overload.
            instrument(activity.getWindow().getDecorView().getRootView(), new ListenerStates(),
					allowWebViewSessionSharing);
            instrumentUsingReflectionBasedAutoinstrumentationOptions(activity);
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
    }

    /**
     * Object overload: runs only the fragment lifecycle handlers.
     */
    public static void instrumentUsingReflectionBasedAutoinstrumentationOptions(Object object) {
        for(ReflectedAutoinstrumentationImpl reflectedAutoinstrumentationImpl : reflectionBasedFragmentLifecycleOptionsList) {
            reflectedAutoinstrumentationImpl.instrument(object);
        }
    }

    /** This method wraps all of the listeners in a dialog fragment.  */
    public static void instrument(@NonNull DialogFragment dialogFragment) {
        // The content view and the dialog buttons are instrumented separately, each starting from
        // an empty state.
        instrument(dialogFragment.getView(), new ListenerStates());
		instrumentDialogButtons(dialogFragment.getDialog());
    }

    /**
     * Date and time pickers are skipped entirely. Otherwise the support library's alert dialog
     * view is used, falling back to the android.R.id.custom content. Buttons are wrapped in either
     * case, even when neither view is found.
     */
    public static void instrument(Dialog dialog) {
        //Date and time picker dialogs are not instrumented.
        if(!(dialog instanceof DatePickerDialog || dialog instanceof TimePickerDialog)) {
            View finalView = Utils.getSupportLibrary().getAlertDialogView(dialog);
            if (finalView != null) {
                instrument(finalView, new ListenerStates());
            } else {
                View custom = dialog.findViewById(android.R.id.custom);
                if (custom != null) {
                    instrument(custom, new ListenerStates());
                }
            }
            instrumentDialogButtons(dialog);
        }
    }

    public static void instrument(@NonNull Menu menu) {
        // Wraps every item and recurses into submenus depth first, so nested items are wrapped
        // before the next top-level item.
        for(int childCounter = 0; childCounter < menu.size(); childCounter++) {
			MenuItem menuItem = menu.getItem(childCounter);
            OnMenuItemClickWrapper.wrap(menuItem);
            if(menuItem.hasSubMenu()) {
                instrument(menuItem.getSubMenu());
            }
        }
    }

    /** This method wraps top-level view.  */
	public static void instrument(@NonNull View view) {
        if(view==null) {
            return;
        }
        // The parent may be a ViewParent that is not a View, in which case the view is treated as
        // top level.
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
		// Folds the ancestors' wrapped listeners into the starting state, so a view instrumented
		// on its own inherits what its hierarchy already wraps.
		ListenerStates listenerState = parent!=null ? AutoInstrument.getListenerStateForHierarchy(parent, new ListenerStates()) : new ListenerStates();

		// Session sharing is always off for views instrumented this way.
		instrument(view, listenerState, false);
    }

    /** This method wraps the view passed in.  */
	public static void instrument(View view, @NonNull ListenerStates listenerState) {
		instrument(view, listenerState, false);
    }

	/** Wraps the listeners of the view and, for a view group, of its children. **/
	public static void instrument(@Nullable View view, @NonNull ListenerStates listenerState,
                                  boolean allowWebViewSessionSharing) {
        // Returns for null. If the integration service claims the view as a custom view, nothing
        // else is wrapped.
        if(view==null) {
            return;
        }//if

        try {
			if (Utils.getIntegrationService().instrumentCustomView(view)) {
				return;
			}//if

			//Note, views handled through their most derived type...
            if (view instanceof ViewGroup) {
                instrumentGroup((ViewGroup) view, listenerState, allowWebViewSessionSharing);
            } else {
                Celebrus.getLogger().logInstrumenting(view);
                // ImageButton is an ImageView, so it gets click or touch wrappers here and then
                // the touch wrapper in the next branch. Neither ImageView path consults
                // getInstrumentationPermitted.
                if (view instanceof ImageButton) {
                    addClickOrTouchWrappers(view, listenerState);
                }//if

				if (view instanceof ImageView) {
                    CelebrusOnTouchWrapper.wrap(view);
                } else if (Utils.getInstrumentationPermitted(view).equals(InstrumentationType.ALL)) {
                    addClickOrTouchWrappers(view, listenerState);
                    CelebrusTextWatcher.wrap(view, listenerState);
                    OnFocusChangeWrapper.wrap(view, listenerState);
                    OnRatingBarChangeWrapper.wrap(view, listenerState);
                    OnSeekBarChangeWrapper.wrap(view, listenerState);
                }//if
            }//else
        } catch (Throwable throwable) {
            Utils.handleThrowable(throwable);
        }
        }
}
