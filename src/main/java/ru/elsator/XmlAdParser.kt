/*
 * Reads a server XML response as a stream and turns it into an XmlParseResult. parse walks every
 * start tag in turn. Each <Ad> element is handed through forEachStartTag to a VastAdTagHandler,
 * which fills a shared holder. An <Error> element ends the walk at once with its text, and other
 * elements go to skipElement. The stream is closed by use on every path, including the early
 * return, and the result is an ad list when at least one ad was built, otherwise a string
 * identifier holding null.
 */
package ru.elsator

import android.util.Xml
import java.io.InputStream
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser

/**
 * Парсер XML-ответа сервера в [XmlParseResult].
 *
 * Использует стандартный XML pull-парсер Андроида [XmlPullParser], который читает документ как поток.
 */
internal class XmlAdParser {
    /**
     * @param inputStream поток байт с ответом сервера, закрывается после разбора
     *
     * Возвращаемое значение будет принадлежать категории:
     * * [VastAdList] — список разобранных тегов `<Ad>`, если он не пуст
     * * [VastErrorResult] — текст тега `<Error>` от сервера, либо `null`, если объявлений нет
     */
    fun parse(inputStream: InputStream): XmlParseResult {
        return inputStream.use { input ->
            val parser = Xml.newPullParser()
            // A null encoding leaves the parser to detect the encoding from the document itself.
            parser.setInput(input, null)

            val result = mutableListOf<VastAdElement>() // Список разобранных тегов Ad

            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    val name = parser.name
                    // The first Error start tag the loop reaches wins, even if ads were already
                    // collected; those ads are dropped.
                    if (name == "Error") {
                        // Получим ошибку от сервера
                        return VastErrorResult(readText(parser))
                    } else if (name == "Ad") {
                        // Парсинг тега Ad
                        val item = Ref.ObjectRef<VastAdElement?>() // Результирующий объект
                        // The tag parser gets the holder, this parser object and the pull parser,
                        // and writes any item it builds into the holder; if it never does, the ad
                        // is left out of the result below.
                        val root = VastAdTagHandler(item, this, parser)
                        // root is called for the <Ad> tag itself and for every start tag nested in
                        // it; the pull parser is left on the closing </Ad>, which the next() at
                        // the bottom of the loop steps past.
                        forEachStartTag(parser, root)
                        item.element?.let(result::add)
                    } else {
                        skipElement(parser)
                    }
                }

                // Every branch except the early return leaves the parser on an event already
                // handled, so this advance keeps the loop from seeing the same tag again.
                parser.next()
            }

            if (result.isNotEmpty()) {
                VastAdList(result)
            } else
                VastErrorResult(null)
        }
    }

    /**
     * Проходит по событиям парсера до закрывающего тега текущего элемента и вызывает [function]
     * для каждого открывающего тега, включая сам текущий
     *
     * @param parser парсер, стоящий на теге, содержимое которого будет обработано
     * @param function обработчик очередного тега, [String] — имя тега
     */
    fun forEachStartTag(parser: XmlPullParser, function: (String) -> (Unit)) {
        // A start tag and its matching end tag report the same depth, while nested end tags report
        // a greater one. Example: starting on <Ad> at depth 2, an end tag at depth 3 does not stop
        // the loop, and </Ad> at depth 2 does.
        val targetDepth = parser.depth
        while (
            !(parser.eventType == XmlPullParser.END_TAG && parser.depth == targetDepth) // Пока не добрались до завершения текущего тега
        ) {
            if (
                parser.eventType == XmlPullParser.START_TAG
            ) {
                function(parser.name) // Обрабатываем вложенный тег
            }

            parser.next()
        }
    }

    /**
     * Возвращает обрезанный текст последнего текстового события до ближайшего закрывающего тега
     */
    fun readText(parser: XmlPullParser): String? {
        var result: String? = null
        // Stops at the first end tag of any element, so <Error>msg</Error> gives "msg", and an
        // element with no text, such as <Error/>, gives null.
        while (!(parser.eventType == XmlPullParser.END_TAG)) {
            if (
                parser.eventType == XmlPullParser.TEXT
            ) {
                // Whitespace-only text trims to an empty string, not to null.
                result = parser.text.trim()
            }
            parser.next()
        }
        return result
    }

    /**
     * Продвигает парсер, пока текущее событие не станет закрывающим тегом
     * или глубина не совпадёт с исходной.
     */
    fun skipElement(parser: XmlPullParser) {
        val targetDepth = parser.depth
        while (!(parser.eventType == XmlPullParser.END_TAG || parser.depth == targetDepth)) {
            parser.next()
        }
    }
}
