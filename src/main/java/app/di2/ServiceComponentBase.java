package app.di2;

import components.ViewModelComponent;
import lifecycle.HiltViewModelFactory;

/**
 * Combines view-model component access with the view-model factories entry point.
 */
public abstract class ServiceComponentBase implements ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        util2.Component {
}
