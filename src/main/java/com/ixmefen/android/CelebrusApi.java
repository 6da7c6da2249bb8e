package com.ixmefen.android;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixmefen.android.dependencies.ControlType;
import com.ixmefen.android.personalization.AbstractPersonalizationCallback;
import com.ixmefen.android.personalization.ContentPlacement;

import org.json.JSONObject;

/**
 * Celebrus data API methods.
 * Methods such as 'sendNavigate' and 'sendClickEvent' track user interaction
 * events in the application, as well as setting the navigation state of the application.
 */
public interface CelebrusApi extends NullObject {

    /**
     * Send a message indicating activated an item of content.
     *
     * @param contentId The unique id of the element in the page.
     * @param contentName The name of the image element.
     * @param clickGroup Optional: A logical grouping of buttons to send with event.
     * @param clickAction Optional: A logical action to send with the event.
     */
    void contentActioned(final String contentId, final String contentName, final String clickGroup,
                         final String clickAction );

    /**
     * Send a message indicating activated an item of content.
     *
     * @param contentId The unique id of the element in the page.
     * @param contentName The name of the image element.
     * @param clickGroup Optional: A logical grouping of buttons to send with event.
     * @param trackingGroup Optional: A logical grouping of buttons to send with event.
     * @param clickAction Optional: A logical action to send with the event.
     * @param clickValue Optional: Free format value to send with the event.
     * @param alternativeInteractionMethodCode Optional: An enum that identifies a method of
     * user interface interaction, this should be alphanumeric.  For example this could be
     * HTML 5 aria-labels.
     * @param alternativeInteractionMethodData Optional: A way of finding the above interaction
     * element in a given page.  For example this could be an ARIA integer position.
     * @param cellPath The path of the cell that was clicked.
     */
    void contentClicked(final CharSequence contentId, final CharSequence contentName,
                        final CharSequence clickGroup, final CharSequence trackingGroup,
                        final CharSequence clickAction, final String clickValue,
                        final String alternativeInteractionMethodCode,
                        final String alternativeInteractionMethodData,
                        final String cellPath);

    /**
     * @param contentId The unique id of the component.
     * @param callback Data structure, which is used to pass data back to the calling application.
     * @param personalizationDoNotCacheData Whether data retrieved from the
     * server is allowed to be cached. Set this to true of you don't want data from the server to be cached.
     * @param dynamicDataId The source identifier in customers data source.
     * @param allowedIdentityGroupClause Allowed Identity Group Clause for content.
     * @param excludedIdentityGroupClause Excluded Identity Group Clause for content.
     * @param contentPlacements Specifies a category of content placement.  This will allow multiple pieces of content to be returned as part of the personalisation process.
     */
    void contentLoading(final String contentId,
                        final AbstractPersonalizationCallback callback,
                        final boolean personalizationDoNotCacheData,
                        final String dynamicDataId,
                        final String allowedIdentityGroupClause,
                        final String excludedIdentityGroupClause,
                        final ContentPlacement... contentPlacements );

    /**
     * Every method here returns void, and that must stay so. The dispatcher behind
     * Celebrus.getApi() forwards only void methods and throws IllegalArgumentException for any
     * other. Each call goes to the marketing CSA, then the legitimate-interest CSA, and to a null
     * instance when neither is started. The price is a CharSequence, so no numeric form is
     * enforced at this level.
     */
    void sendBasketAdd( final CharSequence basketProductIdentifier,
                        final CharSequence basketProductDescription,
                        final CharSequence basketProductCategory,
                        final CharSequence basketProductPrice );

    /**
     * This overload adds the basket id, the basket total and the addToOtherLists flag to the four
     * product fields. It is dispatched the same way, so both started CSAs get identical arguments.
     */
    void sendBasketAdd( final CharSequence basketProductIdentifier,
                        final CharSequence basketProductDescription,
                        final CharSequence basketProductCategory,
                        final CharSequence basketProductPrice,
                        final CharSequence basketId,
                        final CharSequence basketTotal,
                        final boolean addToOtherLists );

    /**
     * The error code and message are passed as text; neither has a type or format checked here.
     */
    void sendBasketAddFailure(final CharSequence errorCode, final CharSequence errorMessage);

    void sendBasketAmend( final CharSequence basketId, final CharSequence basketGroup );

    /**
     * Amounts, currency and payment type are all CharSequence, so no numeric check happens at this
     * level.
     */
    void sendBasketCheckout( final CharSequence basketId, final CharSequence basketTotal,
                             final CharSequence basketCurrency, final CharSequence basketTax,
                             final CharSequence basketShipping, final CharSequence basketDiscount,
                             final CharSequence paymentType );

    /**
     * The same PostalAddress objects are handed to every started CSA in turn. A change one CSA
     * makes to them is visible to the next.
     */
    void sendBasketCheckout( final CharSequence basketId, final CharSequence basketTotal,
                             final CharSequence basketCurrency, final CharSequence basketTax,
                             final CharSequence basketShipping, final CharSequence basketDiscount,
                             final CharSequence paymentType,
                             PostalAddress billingAddress,
                             PostalAddress deliveryAddress );

    void sendBasketClear( final CharSequence basketId );

    void sendBasketRemove( final CharSequence basketProductIdentifier );

    void sendBasketTotal( final CharSequence basketProductIdentifier, final CharSequence basketProductDescription );

    /**
     * This takes the same parameters as the longer sendBasketCheckout overload, including both
     * addresses, which are shared between CSAs the same way.
     */
    void sendBasketView( final CharSequence basketId, final CharSequence basketTotal,
                         final CharSequence basketCurrency, final CharSequence basketTax,
                         final CharSequence basketShipping, final CharSequence basketDiscount,
                         final CharSequence paymentType,
                         PostalAddress billingAddress,
                         PostalAddress deliveryAddress );

    /**
     * Send a button click event.
     *
     * @param contentId The unique id of the button.
     * @param contentName The name of the button.
     * @param clickGroup Optional: A logical grouping of buttons to send with event.
     * @param trackingGroup Optional: A logical grouping of buttons to send with event.
     * @param clickAction Optional: A logical action to send with the event.
     */
    void sendButtonClickEvent( final CharSequence contentId,
                               final CharSequence contentName,
                               final CharSequence clickGroup,
                               final CharSequence trackingGroup,
                               final CharSequence clickAction );

    /**
     * Send a message to indicate a checkbox has been clicked.
     *
     * @param fieldId Optional - The id associated with the checkbox.
     * @param fieldName Optional - The name of the form field.
     * @param groupId Optional - The id associated with the check box group.
     * @param value Optional - The value of the checkbox.
     * @param group Optional - The grouping of the checkbox field.
     * @param isChecked true if the checkbox is checked.
     */
    void sendCheckboxSelect(final CharSequence fieldId,
                            final CharSequence fieldName,
                            final CharSequence groupId,
                            final CharSequence value,
                            final CharSequence group, final boolean isChecked);

    /**
     * Send a click event, and get the required fields from the object
     *
     * @param actionSource The View that was clicked.
     */
    void sendClickEvent( final View actionSource );

    /**
     * Unlike sendButtonClickEvent, this overload carries a ControlType.
     */
    void sendClickEvent( final CharSequence contentId, final CharSequence contentName, final CharSequence clickGroup, final CharSequence trackingGroup, final CharSequence clickAction, final ControlType controlType );

    /**
     * Track values a user inputs into a non specific form object.
     *
     * @param id A general id / click identifier.
     * @param location Segment of the generic CTA identification field.
     * @param fields The list of the form fields that need to be recorded as a matching set.
     */
    void sendFormValues(final CharSequence id,
                        final CharSequence location,
                        final FormValue... fields);

    /**
     * Send a message containing a set of Json data.
     *
     * @param json Json object to send with the event.
     */
    void sendJsonData( JSONObject json );

    /**
     * Send a message containing a set of Json data.
     *
     * @param json Json object to send with the event.
     * @param dataPrivacy the privacy status associated with the main POJO data.
     */
    void sendJsonData( JSONObject json, DataPrivacy dataPrivacy );

    /**
     * Send the required values for an AdapterView object, by default this will work with a GridView, ListView or Spinner.
     *
     * @param parent AdapterView - containing the options available.
     * @param view The view that was clicked within the Adaptor View.
     * @param position The position of the view in the adapter.
     * @param index The row id of the item that was clicked (AdapterView.getItemIdAtPosition(position)).
     */
    void sendListItemSelect( final AdapterView<?> parent, final View view, final int position, final long index);

    /**
     * Overloaded version that works with the android RatingBar control, this will extract the
     * approprate values from the passed control
     *
     * @param ratingBar The android RatingBar control to extract the data from.
     */
    void sendListItemSelect( final RatingBar ratingBar );

    /**
     * Method for working with the seek bar object.
     *
     * @param seekBar The seek bar to extract data from.
     */
    void sendListItemSelect(final SeekBar seekBar );

    /**
     * Send an event for the currently selected item within a spinner.  This will extract
     * the values from the appropriate fields.
     *
     * @param spinner The spinner to extract data from.
     */
    void sendListItemSelect( final Spinner spinner );

    /**
     * Send the required values for Spinner or ListView control items.
     *
     * @param id        The unique id of the element in the page.
     * @param name      The name of the image element.
     * @param group     Optional: A logical grouping of buttons to send with event.
     * @param type      The select option that was chosen.
     * @param value     A mappable value for the event that's associated.
     * @param index     The zero based position of the selected item in the dropdown list.
     */
    void sendListItemSelect(final CharSequence id, final CharSequence name, final CharSequence group, final CharSequence type, final CharSequence value, final int index );

    /**
     * Send the required values for Spinner or ListView control items.
     *
     * @param id        The unique id of the element in the page.
     * @param name      The name of the image element.
     * @param group     Optional: A logical grouping of buttons to send with event.
     * @param type      The select option that was chosen.
     * @param value     A mappable value for the event that's associated.
     * @param index     The zero based position of the selected item in the dropdown list.
     * @param label     The type of the select DOM element.
     */
    @Deprecated
    void sendListItemSelect( final CharSequence id,
                             final CharSequence name,
                             final CharSequence group,
                             final CharSequence type,
                             final CharSequence value,
                             final int index, final CharSequence label );

    /**
     * Send a message indicating a list item was selected within a selection list.
     *
     * @param id The unique id of the element in the page.
     * @param name The name of the element.
     * @param group Optional: A logical grouping of buttons to send with event.
     * @param type The select option that was chosen.
     * @param selectedItems A list of SelectedItem objects whose text property will be set
     * depending on the user's choice.
     */
    void sendListItemSelect( final CharSequence id,
                             final CharSequence name,
                             final CharSequence group,
                             final CharSequence type,
                             final SelectedItem[] selectedItems );

    /**
     * Send a message when the user has given a location permssion
     *
     * @param permissionResult The result of the location permission request.
     */
    void sendLocationPermissionsResult(PermissionResult permissionResult);

    /**
     * Send navigate message and include destinations screen name.
     *
     * @param screenName Name of the destination screen.
     */
    void sendNavigate( final CharSequence screenName );

    /**
     * Send the position data that has been captured by the application to the API.  Using default source identifier
     *
     * @param latitude Latitude to send.
     * @param longitude Longitude to send.
     */
    void sendPosition(double latitude, double longitude);

    /**
     * Send the position data that has been captured by the application to the API.
     *
     * @param latitude Latitude to send.
     * @param longitude Longitude to send.
     * @param sourceIdentifier A reference to the source of the information, i.e. GPS.
     */
    void sendPosition(final double latitude, final double longitude, final String sourceIdentifier);

    /**
     * Track products that have been put in a shopping basket.
     *
     * @param basketProductIdentifier Value of the product identifier.
     * @param basketProductDescription Description of the product.
     * @param basketProductCategory The category of the product.
     * @param basketProductPrice The price of the product.
     * @param basketProductQuantity The quantity of the product.
     * @param basketProductCurrency The currency of the product.
     * @param basketId The basket identification.
     * @param basketTotal The total of the basket.
     * @param basketTax The basket tax value.
     * @param basketShipping The basket shipping point.
     */
    void sendProductInBasket(final CharSequence basketProductIdentifier,
                             final CharSequence basketProductDescription,
                             final CharSequence basketProductCategory,
                             final CharSequence basketProductPrice,
                             final CharSequence basketProductQuantity,
                             final CharSequence basketProductCurrency,
                             final CharSequence basketId,
                             final CharSequence basketTotal,
                             final CharSequence basketTax,
                             final CharSequence basketShipping);

    /**
     * Track products that have been put in a wish list.
     *
     * @param wishListProductIdentifier The product unique identifier, or sku number.
     * @param wishListProductDescription A textual description of the product.
     * @param wishListProductCategory The product category.
     * @param wishListProductPrice The projects price.
     * @param wishListProductQuantity The quantity of the product added the list.
     * @param wishListProductCurrency The currency of the product value.
     */
    void sendProductInWishlist(final CharSequence wishListProductIdentifier,
                               final CharSequence wishListProductDescription,
                               final CharSequence wishListProductCategory,
                               final CharSequence wishListProductPrice,
                               final CharSequence wishListProductQuantity,
                               final CharSequence wishListProductCurrency);

    /**
     * Sends data associated with the viewing of a product detail page.
     *
     * @param productIdentifier The product identifier that refers to the product information.
     * @param productDescription A meaningful description of the product, such as its marketing description.
     * @param productCategory The category the product is assigned.
     * @param productPrice The monetary value of the product.
     * @param productQuantity The quantity in stock at the time of view.
     * @param productCurrency The currency the price information is quoted in.
     * @param productBrand The brand the product is assigned.
     * @param productVariant The variant of the master product record (such as product colour).
     * @param productSku The unique sku number of the product, linking straight to the vendors
     * systems.
     * @param productUrl The URL reference to the product view, such as that on a retailers web site.
     */
    void sendProductView(final CharSequence productIdentifier,
                         final CharSequence productDescription,
                         final CharSequence productCategory,
                         final CharSequence productPrice,
                         final CharSequence productQuantity,
                         final CharSequence productCurrency,
                         final CharSequence productBrand,
                         final CharSequence productVariant,
                         final CharSequence productSku,
                         final CharSequence productUrl);

    /**
     * Track data associated with a high level purchase.
     *
     * @param purchaseOrderId The unique order id of the purchase.
     * @param purchaseTotal The total monetary value of the purchase.
     * @param purchaseCurrency The currency in which the purchase was processed.
     */
    void sendPurchase(final CharSequence purchaseOrderId,
                      final CharSequence purchaseTotal,
                      final CharSequence purchaseCurrency);

    /**
     * Send a message to indicate a radio button has been clicked.
     *
     * @param fieldId Optional - The id associated with the radio button.
     * @param fieldName Optional - The name of the form field.
     * @param groupId Optional - The id associated with the radio button group.
     * @param value Optional - The value of the radio button.
     * @param group Optional - The grouping of the radio button field.
     * @param isChecked true if it is a check box, false if it is radio button.
     */
    void sendRadioSelect(final CharSequence fieldId, final CharSequence fieldName,
                         final CharSequence groupId, final CharSequence value,
                         final CharSequence group,  final boolean isChecked);

    /**
     * Send a message indicating the text within a text element has been changed, and get the
     * required values from the object.
     *
     * @param actionSource The View that the text has been entered into.
     */
    void sendTextChangeEvent(final View actionSource );

    /**
     * Send a message indicating the text within a text element has been changed.
     *
     * @param id The unique id of the element in the page.
     * @param name The name of the element.
     * @param type User defined - will make sense in the context of the page.
     * @param group Optional: A logical grouping of buttons to send with event.
     * @param value Users entered values.
     * @param controlType The type of the control that contains the text.
     */
    void sendTextChangeEvent(final CharSequence id, final CharSequence name,
                             final CharSequence type, final CharSequence group,
                             final CharSequence value, final ControlType controlType);

    /**
     * Track products that have been put in a wish list.
     *
     * @param wishListProductIdentifier The product unique identifier, or sku number.
     * @param wishListProductDescription A textual description of the product.
     * @param wishListProductCategory The product category.
     * @param wishListProductPrice The projects price.
     * @param wishListProductQuantity The quantity of the product added the list.
     * @param wishListId An id of the wishlist the product is going to be added to.
     * @param setAsDefault Whether this is the default list.
     */
    void sendWishlistAdd(final CharSequence wishListProductIdentifier,
                         final CharSequence wishListProductDescription,
                         final CharSequence wishListProductCategory,
                         final CharSequence wishListProductPrice,
                         final CharSequence wishListProductQuantity,
                         final CharSequence wishListId,
                         final boolean setAsDefault);

    /**
     * Like sendBasketRemove, removal is identified by product identifier only.
     */
    void sendWishlistRemove( final CharSequence wishListProductIdentifier );

    /**
     * This takes an Activity rather than a Context. Like every void method here, it reaches each
     * started CSA.
     */
    void showSessionIdentificationAlert(Activity activity);

    /**
     * This can be used to re-start the agent. Should be called at each activity.onStart in the app.
     *
     * @param activity Activity that should register for lifecycle events.
     */
    void startActivity(Activity activity);

    /**
     * This should be called at each activity.onStop in the app.
     *
     * @param activity Activity that should register for lifecycle events.
     */
    void stopActivity(Activity activity);
}
