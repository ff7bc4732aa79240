package androidx.databinding;

/**
 * Mapper that DataBindingUtil loads: it hands layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.miretor.wings.DataBinderMapperImpl());
  }
}
