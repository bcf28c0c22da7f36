/*
 * Gives each chat message a section title made from its send time, shown as a short month name and
 * a two-digit day.
 */
package com.telvevel.maturedating.ui.communications;

import com.galbeto.sdk.ui.adapter.Sectionizer;
import com.galbeto.sdk.ui.communications.CommunicationsMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SectionizedCommunicationChat implements Sectionizer<CommunicationsMessage> {

    @Override
    public String getSectionTitleForItem(CommunicationsMessage instance) {
        // A new formatter is made for each call and uses the default locale, so day 5 of a month
        // comes out with "05".
        DateFormat dateFormat = new SimpleDateFormat("MMM dd");
        Date messageDate = new Date(instance.getMessage().getTime());
        return dateFormat.format(messageDate);
    }

}
