package app.component;

import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Resolves a component from a {@link GeneratedComponentManager} or the {@link GeneratedComponent} unwrapped from
 * the provider itself.
 */
public final class ComponentResolver {

    /**
     * Resolves the component of given type.
     *
     * @param componentHolder a {@link GeneratedComponent} or a {@link GeneratedComponentManager} that returns a component
     * @param componentType   type of the component to resolve
     * @param <T>             type of component to resolve
     * @return the resolved component of given type
     * @throws IllegalStateException if the given component holder is neither a {@link GeneratedComponent}
     *                               nor a {@link GeneratedComponentManager}
     */
    public static <T> T resolve(Object componentHolder, Class<T> componentType) {
        Object component;

        // cast throws ClassCastException if the component is not a componentType.
        if (componentHolder instanceof GeneratedComponent) {
            // no need to cast if it's already a GeneratedComponent
            return componentType.cast(componentHolder);
        }
        // Nested providers are unwrapped one level per recursive call until a GeneratedComponent appears.
        if (componentHolder instanceof GeneratedComponentManager) {
            component = ((GeneratedComponentManager) componentHolder).generatedComponent();
            // resolve recursively whenever we come across a provider
            return resolve(component, componentType);
        }
        // A null holder, or a provider yielding null, fails here with NullPointerException from
        // getClass().
        throw new IllegalStateException(String
            .format("Given component holder %s does not implement %s or %s", componentHolder.getClass(), GeneratedComponent.class, GeneratedComponentManager.class));
    }
}
