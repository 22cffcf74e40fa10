package id.obdelix.android.callback;

/**
 * Receives the chosen photo, or null when none was chosen.
 */
public interface ChoosePhotoCallback<T> {

    void onChoose(T photo);
}
