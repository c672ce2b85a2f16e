/*
 * Registers two mappers, one from each of two packages, so binding lookups can use both.
 */
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new app.norvator.tv.norvator.DataBinderMapperImpl());
    addMapper(new tv.norvator.norvator_components.DataBinderMapperImpl());
  }
}
