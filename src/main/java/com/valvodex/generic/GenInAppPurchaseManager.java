/*
 * Connects the store's list of owned products with the stored volumes, and turns a volume file
 * into that volume's puzzle list. synchronizeCatalog walks the ids BillingService reports, looks
 * each one up in the shared family and writes back every volume it finds. It needs the shared
 * manager that GenericApplication creates at start-up. volumeParser only fills the in-memory list,
 * so a caller must call updateVolume to keep the new puzzles.
 */
package com.valvodex.generic;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import store.BillingService;

/**
 * Purchases: brings the store's owned products into the volumes, and reads a volume's puzzles.
 */
public class GenInAppPurchaseManager {

    /**
     * Created together with the class; the manager has no fields, so this one instance serves
     * every caller.
     */
    private static final GenInAppPurchaseManager sharedManager = new GenInAppPurchaseManager();

    public static GenInAppPurchaseManager getSharedManager() {
        return sharedManager;
    }

    /**
     * Marks the volume of each product the store says is owned purchased, and stores it.
     */
    public void synchronizeCatalog() {
        GenVolumesManager.Family family = GenVolumesManager.getSharedManager().getFamily();
        for (String productId : BillingService.getOwnedProductIds()) {
            // Ids that the family doesn't know give null and are skipped, so a product with no
            // matching volume changes nothing.
            GenVolumesManager.Volume volume = family.getVolumeWithId(productId);
            if (volume != null) {
                volume.setIsPurchased(true);
                // Each purchased volume is written back on its own, in its own transaction,
                // together with all its puzzles.
                family.updateVolume(volume);
            }
        }
    }

    /**
     * Replaces the volume's puzzles with one per puzzle element of the volume file: its XML text as
     * template and an empty save.
     */
    public static void volumeParser(InputStream is, GenVolumesManager.Volume volume)
            throws ParserConfigurationException, IOException, SAXException, TransformerException {
        // getElementsByTagName finds puzzle elements at any depth, in document order, so the list
        // keeps the file's order.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getElementsByTagName("puzzle");
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Each node is written out as a document of its own, so without this every puzzle's text
        // would begin with an XML declaration.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        // The list is cleared only after parsing and transformer set-up have succeeded, so a bad
        // file leaves the old list; a failure inside the loop leaves it partly filled.
        volume.getPuzzles().clear();
        for (int i = 0; i < nodes.getLength(); i++) {
            StringWriter xml = new StringWriter();
            transformer.transform(new DOMSource(nodes.item(i)), new StreamResult(xml));
            // Every puzzle starts with an empty save element, which replaces whatever save it had
            // before.
            volume.getPuzzles().add(new GenVolumesManager.Puzzle(xml.toString(), "<save/>"));
        }
    }
}
