/*
 * Holds the update screen's interactor, which only keeps its output reference.
 */
package id.obdelix.android.feature.update

class UpdateInteractor(var output: UpdateContract.InteractorOutput) : UpdateContract.Interactor {
}
