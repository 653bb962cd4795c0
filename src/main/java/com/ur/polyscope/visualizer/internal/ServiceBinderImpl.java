/*
 * Binds the TextResource interface to the TextResourceImpl class on the given Binder; load adds
 * nothing to the Builder.
 */
package com.ur.polyscope.visualizer.internal;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.visualizer.TextResource;
import com.ur.polyscope.visualizer.impl.TextResourceImpl;

public class ServiceBinderImpl implements ServicesBinder
{
    @Override
    public void bind(Binder binder)
    {
        binder.bindClass(TextResource.class, TextResourceImpl.class);
    }

    @Override
    public void load(Builder builder)
    {
    }
}
