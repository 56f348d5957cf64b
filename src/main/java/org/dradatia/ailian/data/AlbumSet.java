package org.dradatia.ailian.data;

import java.util.List;

import org.dradatia.ailian.beens.PhotoBeen;

/** The photos handed to the photo viewer as JSON. */
public class AlbumSet {

    public List<PhotoBeen> photoList;
}
