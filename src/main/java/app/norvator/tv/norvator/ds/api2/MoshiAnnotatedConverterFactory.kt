/*
 * Wraps a Moshi converter factory so that Retrofit uses it only for calls marked with EpgMarker.
 * For any other declaration, both methods return null, which tells Retrofit to try the next
 * registered factory.
 */
package app.norvator.tv.norvator.ds.api2

import retrofit2.Retrofit
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Converter factory that delegates to Moshi only for declarations marked with [EpgMarker].
 */
class MoshiAnnotatedConverterFactory(
    private val moshiConverterFactory: retrofit2.converter.moshi.MoshiConverterFactory
) : retrofit2.Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): retrofit2.Converter<ResponseBody, *>? {
        // For response bodies, Retrofit passes the service method's annotations, so an EpgMarker
        // on the method is what selects Moshi.
        val hasAnnotation = annotations.any { it.annotationClass == EpgMarker::class }
        return if (hasAnnotation) {
            moshiConverterFactory.responseBodyConverter(type, annotations, retrofit)
        } else {
            null
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): retrofit2.Converter<*, RequestBody>? {
        // Only method annotations are checked, so an EpgMarker on the body parameter alone does
        // not select Moshi.
        val hasAnnotation = methodAnnotations.any { it.annotationClass == EpgMarker::class }
        return if (hasAnnotation) {
            moshiConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
        } else {
            null
        }
    }
}
