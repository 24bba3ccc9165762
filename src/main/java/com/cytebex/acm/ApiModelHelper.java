package com.cytebex.acm;

import android.transition.PathMotion;

import com.google.android.material.transition.platform.MaterialContainerTransform;

/**
 * Stateless static wrappers, each forwarding a single call to its argument and returning the
 * result unchanged.
 */
public final class ApiModelHelper {
    /**
     * Returns the path motion of the given container transform.
     */
    public static PathMotion pathMotionOf(MaterialContainerTransform transform) {
        return transform.getPathMotion();
    }

    /**
     * Looks up a system service of the given class from the service.
     */
    public static Object systemServiceOf(
            MyFirebaseService service, Class<?> serviceClass) {
        return service.getSystemService(serviceClass);
    }
}
