/* Stand-in for Universal Robots' com.ur.injection library: what a bundle hands the host to bind its services. */
package com.ur.injection;

public interface ServicesBinder {
    void bind(Binder binder);

    void load(Builder builder);
}
