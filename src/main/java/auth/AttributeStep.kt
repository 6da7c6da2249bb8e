/*
 * Either a code must be confirmed, with its delivery details, or the step is done.
 */
package auth

sealed class AttributeStep {
    data class ConfirmAttributeWithCode(val deliveryDetails: AmplifyCodeDeliveryDetails) : AttributeStep()

    object AttributeDone : AttributeStep()
}
