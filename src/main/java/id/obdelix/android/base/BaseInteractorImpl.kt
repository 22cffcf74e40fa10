package id.obdelix.android.base

interface BaseInteractorImpl
