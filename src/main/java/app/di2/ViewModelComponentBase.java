package app.di2;

import app.torvoza.FragmentContextFix;

/**
 * The only component base here that lists ApplicationInjector, the interface that injectIfNeeded
 * casts to.
 */
public abstract class ViewModelComponentBase implements AmplifyInitializer.AmplifyEntryPoint,
        ApplicationInjector,
        FragmentContextFix.FlagProvider,
        dagger.hilt.android.internal.managers.b_2.b_3,
        util2.Component {
}
