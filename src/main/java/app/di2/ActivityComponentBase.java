package app.di2;

import components.ActivityRetainedComponent;

/**
 * Combines the retained-component interfaces into one component type.
 */
public abstract class ActivityComponentBase implements
        ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        util2.Component {
}
