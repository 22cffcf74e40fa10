package id.obdelix.android.models

/**
 * One row of the second picker: the same row as DialogModel, id holding the code and value the name.
 */
typealias DialogModelTwo = DialogModel
