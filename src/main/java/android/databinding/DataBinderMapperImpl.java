package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.norvator.tv.norvator.DataBinderMapperImpl());
  }
}
