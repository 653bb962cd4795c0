/*
 * Registers a new ServiceBinderImpl as the ServicesBinder OSGi service when the bundle starts;
 * stop does nothing, since OSGi unregisters a bundle's services on stop.
 */
package com.ur.polyscope.visualizer.internal;

import com.ur.injection.ServicesBinder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
    public void start(BundleContext bundleContext) throws Exception
    {
        bundleContext.registerService(ServicesBinder.class, new ServiceBinderImpl(), null);
    }

    public void stop(BundleContext bundleContext) throws Exception
    {
    }
}
