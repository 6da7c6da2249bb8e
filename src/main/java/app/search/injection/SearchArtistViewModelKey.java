package app.search.injection;

/**
 * Key for the artist search view model, built from its class name.
 */
public final class SearchArtistViewModelKey implements tk.a_2 {

    public static String get() {
        return rj.b_2.c(SearchArtistViewModelName.getClassName());
    }
}
