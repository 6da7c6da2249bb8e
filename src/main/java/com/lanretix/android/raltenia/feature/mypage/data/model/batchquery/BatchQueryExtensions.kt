/*
 * Converts the batch query response models into the video library's content and payment objects.
 * Each converter builds a fresh library object with a no-argument constructor, copies fields
 * across and multiplies every time field by 1000. VideoButtonStatus.toVideoStatus is the widest
 * path: it converts each button license, then calls buildPpvPriceList and buildUnlimitedPlanList,
 * which each read only the first license of one kind. The list converters tag each result with a
 * paymentType chosen by the list it came from.
 */
package com.lanretix.android.raltenia.feature.mypage.data.model.batchquery

import com.lanretix.android.raltenia.feature.mypage.data.model.Images
import com.lanretix.android.raltenia.feature.mypage.data.model.PPVPrice
import com.lanretix.android.raltenia.feature.mypage.data.model.Prices
import com.brivalor.video.library.objects.content.Artist
import com.brivalor.video.library.objects.content.VideoPromotionInfo
import com.brivalor.video.library.objects.content.VideoStatus
import com.brivalor.video.library.objects.image.ImageUrlHelper
import com.brivalor.video.library.objects.payment.Price

// ImageUrlHelper
fun Images.toImageUrlHelper() = ImageUrlHelper(this)

// ContentProviderPromotion
fun ContentProviderPromotion.toVideoPromotionInfo(): VideoPromotionInfo =
    VideoPromotionInfo(this)

// Artist
fun com.lanretix.android.raltenia.feature.mypage.data.model.Artist.toArtist(): Artist {
    val artist = Artist()
    artist.id = this.id
    artist.name = this.name
    artist.role = this.role
    return artist
}

// SubscriptionPlan
fun SubscriptionPlan.toSubscriptionPlan(): com.brivalor.video.library.objects.payment.SubscriptionPlan {
    val plan = com.brivalor.video.library.objects.payment.SubscriptionPlan()
    plan.id = this.id
    plan.subscriptionPlanId = this.subscriptionPlanId.toInt()
    // Each window time is multiplied by 1000, so 1600000000 becomes 1600000000000; every time
    // field in these converters is scaled the same way.
    plan.publishStartAt = this.publishStartAt * 1000
    plan.publishEndAt = this.publishEndAt * 1000
    plan.publicStartAt = this.publicStartAt * 1000
    plan.publicEndAt = this.publicEndAt * 1000
    return plan
}

// SubscriptionPlans -> ArrayList<SubscriptionPlan>
fun SubscriptionPlans.toSubscriptionPlanList(): ArrayList<com.brivalor.video.library.objects.payment.SubscriptionPlan> {
    // Plans are appended in a fixed order: unlimited, then iosIap, then freemium. A null list adds
    // nothing, so all-null input gives an empty list.
    val result = ArrayList<com.brivalor.video.library.objects.payment.SubscriptionPlan>()

    unlimited?.forEach { plan ->
        val domainPlan = plan.toSubscriptionPlan()
        // paymentType is set after toSubscriptionPlan, which does not set it, and marks the source
        // list: 0 here, 3 for iosIap and 4 for freemium.
        domainPlan.paymentType = 0
        result.add(domainPlan)
    }

    iosIap?.forEach { plan ->
        val domainPlan = plan.toSubscriptionPlan()
        domainPlan.paymentType = 3
        result.add(domainPlan)
    }

    freemium?.forEach { plan ->
        val domainPlan = plan.toSubscriptionPlan()
        domainPlan.paymentType = 4
        result.add(domainPlan)
    }

    return result
}

// Prices -> ArrayList<Price>
fun Prices.toPriceList(): ArrayList<Price> =
    ArrayList(
        ppvPrice.map { ppvPrice ->
            ppvPrice.toPrice().apply {
                paymentType = 0
            }
        }
    )

fun PPVPrice.toPrice(): Price {
    val price = Price()
    price.couponOrCoinUsable = this.couponUsable
    price.priceTaxIncluded = this.priceTaxIncluded
    price.priceTaxExcluded = this.priceTaxExcluded
    price.downloadable = this.downloadable
    price.durationInHours = this.durationInHour
    price.id = this.id
    price.publishStartAt = this.publishStartAt * 1000
    price.publishEndAt = this.publishEndAt * 1000
    price.publicStartAt = this.publicStartAt * 1000
    price.publicEndAt = this.publicEndAt * 1000
    return price
}

fun ButtonLicense.toPaymentButtonLicense(): com.brivalor.video.library.objects.payment.ButtonLicense {
    // The type is the raw license string, whatever its value, and the publish and public windows
    // go into the nested payment object, not onto the license itself.
    val paymentButtonLicense = com.brivalor.video.library.objects.payment.ButtonLicense()
    paymentButtonLicense.type = this.license
    paymentButtonLicense.expiresAt = this.buttonLicenseInfo.expiresAt * 1000
    // purchased is derived from the already scaled expiresAt. A source value of 0 gives false, a
    // positive one such as 5 (scaled to 5000) gives true, and a negative one gives false.
    paymentButtonLicense.purchased = paymentButtonLicense.expiresAt > 0
    paymentButtonLicense.payment.publishStartAt = this.buttonLicenseInfo.publishStartAt * 1000
    paymentButtonLicense.payment.publishEndAt   = this.buttonLicenseInfo.publishEndAt * 1000
    paymentButtonLicense.payment.publicStartAt  = this.buttonLicenseInfo.publicStartAt * 1000
    paymentButtonLicense.payment.publicEndAt    = this.buttonLicenseInfo.publicEndAt * 1000
    paymentButtonLicense.priceTax = this.buttonLicenseInfo.priceTax
    return paymentButtonLicense
}

fun VideoButtonStatus.toVideoStatus(): VideoStatus {
    val videoStatus = VideoStatus()
    videoStatus.videoId = this.videoId
    videoStatus.downloadable = this.downloadable
    videoStatus.buttonType = this.buttonType
    // Only the first license becomes the primary buttonLicense; an empty list gives a default
    // ButtonLicense rather than null.
    videoStatus.buttonLicense = this.buttonLicenses.firstOrNull()?.toPaymentButtonLicense()
        ?: com.brivalor.video.library.objects.payment.ButtonLicense()
    videoStatus.favorite = this.isFavorite
    videoStatus.notifyMeWhenReady = this.notifyMeWhenReady
    // A null offset or a null hasBeenPlayed counts as 0 before scaling, so these three fields
    // always get a value.
    videoStatus.lastPlayedTimeOffset = (this.lastPlayedTimeOffset ?: 0L) * 1000
    videoStatus.seekOffset = (this.hasBeenPlayed?.seekOffset ?: 0L) * 1000
    videoStatus.playedAt = (this.hasBeenPlayed?.playedAt ?: 0L) * 1000
    videoStatus.prices = buildPpvPriceList(this.buttonLicenses)
    videoStatus.subscriptionPlans = buildUnlimitedPlanList(this.buttonLicenses)
    // All licenses are kept in their order, each converted again, separately from the primary one
    // above.
    videoStatus.buttonLicenses = ArrayList(this.buttonLicenses.map { it.toPaymentButtonLicense() })
    // extra holds the license count, for example 2 for one "ppv" and one "unlimited" license.
    videoStatus.extra = this.buttonLicenses.size
    return videoStatus
}

fun buildPpvPriceList(buttonLicenses: List<ButtonLicense>): ArrayList<Price> {
    // The Price is created before the search. When no license is "ppv", including for an empty
    // list, the result is still a one-element list holding a default Price.
    val price = Price()
    // Only the first "ppv" license is used
    for (buttonLicense in buttonLicenses) {
        if (buttonLicense.license == "ppv") {
            price.paymentType = 0
            price.id = buttonLicense.buttonLicenseInfo.id
            price.priceTaxIncluded = buttonLicense.buttonLicenseInfo.priceTaxIncluded
            price.priceTaxExcluded = buttonLicense.buttonLicenseInfo.priceTaxExcluded
            price.durationInHours  = buttonLicense.buttonLicenseInfo.durationInHour
            price.publishStartAt   = buttonLicense.buttonLicenseInfo.publishStartAt * 1000
            price.publishEndAt     = buttonLicense.buttonLicenseInfo.publishEndAt * 1000
            price.publicStartAt    = buttonLicense.buttonLicenseInfo.publicStartAt * 1000
            price.publicEndAt      = buttonLicense.buttonLicenseInfo.publicEndAt * 1000
            price.couponOrCoinUsable = buttonLicense.buttonLicenseInfo.couponUsable
            break
        }
    }
    return arrayListOf(price)
}

fun buildUnlimitedPlanList(buttonLicenses: List<ButtonLicense>): ArrayList<com.brivalor.video.library.objects.payment.SubscriptionPlan> {
    // Like buildPpvPriceList, this always returns exactly one plan, which is a default plan when
    // no license is "unlimited". Unlike toSubscriptionPlan, it copies subscriptionPlanId without
    // calling toInt.
    val plan = com.brivalor.video.library.objects.payment.SubscriptionPlan()
    // Only the first "unlimited" license is used
    for (buttonLicense in buttonLicenses) {
        if (buttonLicense.license == "unlimited") {
            plan.paymentType      = 0
            plan.id               = buttonLicense.buttonLicenseInfo.id
            plan.subscriptionPlanId = buttonLicense.buttonLicenseInfo.subscriptionPlanId
            plan.publishStartAt   = buttonLicense.buttonLicenseInfo.publishStartAt * 1000
            plan.publishEndAt     = buttonLicense.buttonLicenseInfo.publishEndAt * 1000
            plan.publicStartAt    = buttonLicense.buttonLicenseInfo.publicStartAt * 1000
            plan.publicEndAt      = buttonLicense.buttonLicenseInfo.publicEndAt * 1000
            break
        }
    }
    return arrayListOf(plan)
}
