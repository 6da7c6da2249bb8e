package app.component;

import util2.Component;
import util2.Provider;

/**
 * Resolves a component from a {@link Provider} or the {@link Component} unwrapped from
 * the provider itself.
 */
public final class ComponentResolver {

    /**
     * Resolves the component of given type.
     *
     * @param componentHolder a {@link Component} or a {@link Provider} that returns a component
     * @param componentType   type of the component to resolve
     * @param <T>             type of component to resolve
     * @return the resolved component of given type
     * @throws IllegalStateException if the given component holder is neither a {@link Component}
     *                               nor a {@link Provider}
     */
    public static <T> T resolve(Object componentHolder, Class<T> componentType) {
        Object component;

        // cast throws ClassCastException if the component is not a componentType.
        if (componentHolder instanceof Component) {
            // no need to cast if it's already a Component
            return componentType.cast(componentHolder);
        }
        // Nested providers are unwrapped one level per recursive call until a Component appears.
        if (componentHolder instanceof Provider) {
            component = ((Provider) componentHolder).get2();
            // resolve recursively whenever we come across a provider
            return resolve(component, componentType);
        }
        // A null holder, or a provider yielding null, fails here with NullPointerException from
        // getClass().
        throw new IllegalStateException(String
            .format("Given component holder %s does not implement %s or %s", componentHolder.getClass(), Component.class, Provider.class));
    }
}
