/*
 * Abstract Hilt component type at the fragment level that collects one injector interface per
 * fragment kind. These cover login, sign-up, account, password, email verification, my page,
 * subscription, player settings, search, web view, settings, content detail and episode fragments.
 * HiltBottomSheetFragment.inject casts its component to the app.injection FragmentInjector
 * implemented here. The type also carries the fragment component marker and the entry point that
 * DefaultViewModelFactories reads for fragment view-model factories.
 */
package app.di2;

import app.login.injection.ChangePasswordFragmentInjector;
import app.login.injection.EmailVerificationFragmentInjector;
import app.login.injection.LoginFragmentInjector;
import app.login.injection.SignUpFragmentInjector;
import app.login.injection.TelasaIdAccountFragmentInjector;
import app.login.injection.TelasaIdForgetPasswordFragmentInjector;
import app.login.injection.TelasaIdForgetPasswordResetCodeFragmentInjector;
import app.login.injection.UpdateEmailFragmentInjector;
import app.login.injection.UpdateEmailVerificationFragmentInjector;
import app.content.ui.ComponentInjector;
import app.content.ui.SettingsFragmentInjector;
import app.content.ui.SimpleWebViewFragmentInjector;
import contentdetail.ContentDetailFragmentInjector;
import contentdetail.EpisodeFragmentInjector;
import app.injection.FragmentInjector;
import mypage.MyPageInjector;
import app.player.nav.PlayerSettingsDetailInjector;
import app.search.SearchVideoInjector;
import search3.SearchResultInjector;
import app.search.injection.SearchArtistFragmentInjector;
import subscription.SubscriptionInjector;
import app.weblink.WebViewFragmentInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Two interfaces share the simple name FragmentInjector: the one from app.injection is imported,
 * and the one from app.content.ui is written with its package.
 */
public abstract class FragmentComponentBase implements
        LoginFragmentInjector,
        SignUpFragmentInjector,
        TelasaIdAccountFragmentInjector,
        ChangePasswordFragmentInjector,
        EmailVerificationFragmentInjector,
        TelasaIdForgetPasswordFragmentInjector,
        TelasaIdForgetPasswordResetCodeFragmentInjector,
        UpdateEmailFragmentInjector,
        UpdateEmailVerificationFragmentInjector,
        MyPageInjector,
        SubscriptionInjector,
        PlayerSettingsDetailInjector,
        SearchResultInjector,
        SearchArtistFragmentInjector,
        SearchVideoInjector,
        WebViewFragmentInjector,
        ComponentInjector,
        SettingsFragmentInjector,
        SimpleWebViewFragmentInjector,
        ContentDetailFragmentInjector,
        EpisodeFragmentInjector,
        FragmentInjector,
        app.content.ui.FragmentInjector,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
