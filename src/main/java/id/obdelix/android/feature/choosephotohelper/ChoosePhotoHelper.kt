package id.obdelix.android.feature.choosephotohelper

/**
 * The same photo chooser under the name the verification screen uses.
 */
typealias ChoosePhotoHelper = ChoosePhotoHelperAll
