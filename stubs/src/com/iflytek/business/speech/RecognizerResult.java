// Stand-in for com.iflytek.business.speech.RecognizerResult (iFlytek speech client): one
// recognition result as the XML document that the app's ResultParser reads.
package com.iflytek.business.speech;

public class RecognizerResult {
    public String mXmlDoc;

    public RecognizerResult(String xmlDoc) {
        mXmlDoc = xmlDoc;
    }
}
