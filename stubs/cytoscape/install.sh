#!/bin/sh
# Installs the Cytoscape host stand-in (Cytoscape, beside this file) under a home folder, where
# cytoscape.weblaunch.LaunchEngine looks for Cytoscape on Linux: <home>/Cytoscape_v3.5.1/Cytoscape.
# It also leaves an empty <home>/CytoscapeConfiguration/cytoscape3.props, as a first run of the
# host would, so that the launcher can record the welcome-screen flag there.
# Usage: sh stubs/cytoscape/install.sh <home>
set -e
home=${1:?usage: install.sh <home>}
mkdir -p "$home/Cytoscape_v3.5.1" "$home/CytoscapeConfiguration"
cp "$(dirname "$0")/Cytoscape" "$home/Cytoscape_v3.5.1/Cytoscape"
chmod +x "$home/Cytoscape_v3.5.1/Cytoscape"
touch "$home/CytoscapeConfiguration/cytoscape3.props"
