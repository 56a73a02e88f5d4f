/*
 * Stand-in for the zoom.js that the remote metR analysis service ships in jslibs.tar.gz (built by
 * ../build-jslibs.sh). It holds the functions that the buttons of the network pages written by
 * GraphNetworkPageWriter call: zoomGraph1/unZoomGraph1/resetGraph1 for the graph "cy" and
 * zoomGraph2/unZoomGraph2/resetGraph2 for the second graph "cy2" of a side-by-side page.
 */
var ZOOM_FACTOR = 1.25;

/* Zooms a graph by a factor about the middle of its panel */
function zoomGraphBy(graph, factor) {
  if (!graph || typeof graph.zoom !== 'function') {
    return;
  }
  graph.zoom({
    level: graph.zoom() * factor,
    renderedPosition: { x: graph.width() / 2, y: graph.height() / 2 }
  });
}

/* Fits the whole graph into its panel again */
function resetGraphView(graph) {
  if (!graph || typeof graph.fit !== 'function') {
    return;
  }
  graph.fit();
}

function zoomGraph1() { zoomGraphBy(window.cy, ZOOM_FACTOR); }
function unZoomGraph1() { zoomGraphBy(window.cy, 1 / ZOOM_FACTOR); }
function resetGraph1() { resetGraphView(window.cy); }

function zoomGraph2() { zoomGraphBy(window.cy2, ZOOM_FACTOR); }
function unZoomGraph2() { zoomGraphBy(window.cy2, 1 / ZOOM_FACTOR); }
function resetGraph2() { resetGraphView(window.cy2); }
