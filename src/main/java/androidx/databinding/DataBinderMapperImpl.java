/*
 * Registers the app's generated binding mapper with the merged mapper that DataBindingUtil uses to
 * look up layouts.
 */
package androidx.databinding;

/** DataBindingUtil instantiates this class (normally generated) to find the app's bindings. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fennetra.screenshare.DataBinderMapperImpl());
    }
}
