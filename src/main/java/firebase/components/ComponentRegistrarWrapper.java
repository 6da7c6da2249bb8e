/*
 * Processes Firebase component registrars so that each named component's factory runs between
 * ComponentTracing.push and ComponentTracing.pop. Components without a name pass through
 * unchanged. The returned list keeps the registrar's order.
 */
package firebase.components;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistrarWrapper implements ComponentRegistrarProcessor {

    // Runs the component's factory inside a trace section named after the component.
    public static Object wrapComponent(String name, Component component, ComponentContainer container) {
        try {
            ComponentTracing.push(name);
            // The pop is in a finally block, so the trace section is closed even when the factory
            // throws. This keeps pushes and pops balanced.
            return component.getFactory().create(container);
        } finally {
            ComponentTracing.pop();
        }
    }

    @Override
    public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
        List<Component<?>> componentList = new ArrayList<>();
        for (final Component<?> component : registrar.getComponents()) {
            final String name = component.getName();
            Component<?> componentWithWrappedFactory = component;
            // A component with a null name keeps its original factory, with no tracing.
            if (name != null) {
                componentWithWrappedFactory =
                        component.withFactory((container) -> wrapComponent(name, component, container));
            }
            componentList.add(componentWithWrappedFactory);
        }
        return componentList;
    }
}
