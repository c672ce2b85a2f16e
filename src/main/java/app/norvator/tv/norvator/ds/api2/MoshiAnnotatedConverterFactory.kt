package app.norvator.tv.norvator.ds.api2

import e.n
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Converter factory that delegates to Moshi only for declarations marked with [EpgMarker].
 */
class MoshiAnnotatedConverterFactory(
    private val moshiConverterFactory: e.b.b.a_2
) : e.e_2.a_2() {

    override fun a(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: n
    ): e.e_2<ResponseBody, *>? {
        // Returning null lets Retrofit try the next registered converter factory, so only
        // responses whose annotations include EpgMarker are parsed by the wrapped Moshi factory.
        val hasAnnotation = annotations.any { it.annotationClass == EpgMarker::class }
        return if (hasAnnotation) {
            moshiConverterFactory.a(type, annotations, retrofit)
        } else {
            null
        }
    }

    override fun a(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: n
    ): e.e_2<*, RequestBody>? {
        // Only method annotations are checked for request bodies; EpgMarker on a parameter alone
        // does not select Moshi.
        val hasAnnotation = methodAnnotations.any { it.annotationClass == EpgMarker::class }
        return if (hasAnnotation) {
            moshiConverterFactory.a(type, parameterAnnotations, methodAnnotations, retrofit)
        } else {
            null
        }
    }
}
