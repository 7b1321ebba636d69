/*
 * Package-private ProviderCallback implementation that declares no members of its own.
 */
package app.core;

import app.plugin.ProviderCallback;

class ProviderCallbackImpl implements ProviderCallback {

}
