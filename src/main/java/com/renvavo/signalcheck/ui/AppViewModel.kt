/*
 * Makes the app's AppContainer available through composition and builds ViewModels from it by
 * wrapping the caller's create lambda in an initializer factory, then passing that factory to the
 * lifecycle viewModel lookup for the current ViewModelStoreOwner.
 */
package com.renvavo.signalcheck.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.di.AppContainer

/**
 * ViewModel retrieval for the manual-DI setup: ViewModels are constructed
 * directly from the [AppContainer] via an initializer factory.
 */
val LocalAppContainer = staticCompositionLocalOf<AppContainer> {
    // Reading the local with no provider above it fails at that point instead of falling back to a
    // default.
    error("AppContainer not provided")
}

@Composable
inline fun <reified VM : ViewModel> appViewModel(
    key: String? = null,
    crossinline create: (AppContainer) -> VM,
): VM {
    val container = LocalAppContainer.current
    // A new factory is built on each call, but the store uses it only when no ViewModel of this
    // class and key exists yet.
    val factory = viewModelFactory {
        initializer { create(container) }
    }
    return viewModel(
        modelClass = VM::class,
        viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        key = key,
        factory = factory,
        extras = (LocalViewModelStoreOwner.current as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty,
    )
}
