package id.obdelix.android.base

interface BaseInteractorOutputImpl
