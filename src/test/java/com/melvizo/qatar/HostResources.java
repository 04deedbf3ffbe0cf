/*
 * Makes name lookups that begin with "@" succeed under Robolectric by stripping that sign and
 * handing the call to Resources' own implementation through a reflector.
 */
package com.melvizo.qatar;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's getIdentifier accepts "@drawable/name" (MainActivity uses it), Robolectric's returns 0:
 * this shadow drops the "@" as Android does. Registered in robolectric.properties.
 */
@Implements(Resources.class)
public class HostResources extends ShadowResources {
    @RealObject
    private Resources real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // Only a leading "@" is dropped, so "@drawable/logo" is looked up as "drawable/logo". The
        // @Direct reflector runs the real method instead of this shadow, so the call does not come
        // back here.
        return reflector(ResourcesReflector.class, real)
                .getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
