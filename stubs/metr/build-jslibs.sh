#!/usr/bin/env bash
# Stand-in for the jslibs.tar.gz of the remote metR analysis service: builds the archive that the
# stand-in server (stubs/java/stubs/metr/MetRStubServer.java) serves to DNEA_jslibs_size and
# DNEA_jslibs_download. It holds, under the names that the network pages of
# GraphNetworkPageWriter load, the npm packages cytoscape, cytoscape-cose-bilkent (with the
# layout-base and cose-base it needs, joined into its one file), cytoscape-expand-collapse and
# jquery 2, plus this folder's stand-ins jslibs/zoom.js and jslibs/style_divided.css.
#
# Usage: stubs/metr/build-jslibs.sh [output archive]   (default: stubs/metr/jslibs.tar.gz)
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$(realpath -m "${1:-$here/jslibs.tar.gz}")"
work="$(mktemp -d)"
trap 'rm -rf "$work"' EXIT

npm install --prefix "$work" --no-save --no-audit --no-fund --loglevel=error \
  cytoscape@3.35.0 cytoscape-cose-bilkent@4.1.0 cytoscape-expand-collapse@4.1.1 jquery@2.2.4 \
  >/dev/null
m="$work/node_modules"
js="$work/libs/js"
mkdir -p "$js" "$work/libs/css"
cp "$m/cytoscape/dist/cytoscape.umd.js" "$js/cytoscape.js"
cp "$m/cytoscape/dist/cytoscape.min.js" "$js/cytoscape.min2.js"
cat "$m/layout-base/layout-base.js" "$m/cose-base/cose-base.js" \
  "$m/cytoscape-cose-bilkent/cytoscape-cose-bilkent.js" > "$js/cytoscape-cose-bilkent.js"
cp "$m/cytoscape-expand-collapse/cytoscape-expand-collapse.js" "$js/cytoscape-expand-collapse.js"
cp "$m/jquery/dist/jquery.min.js" "$js/jquery-2.0.3.min.js"
cp "$here/jslibs/zoom.js" "$js/zoom.js"
cp "$here/jslibs/style_divided.css" "$work/libs/css/style_divided.css"
tar -czf "$out" -C "$work" libs
echo "$out"
