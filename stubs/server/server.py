#!/usr/bin/env python3
"""Stand-in for the guide's server (poi.php, gallery.php, images, map images) and for the weather
service (free/v1/weather.ashx), answering from the data files beside it.

    python3 stubs/server/server.py [port]     (default 8089, the port of AppConstants.SERVER_URL)
"""
import datetime
import os
import sys
import xml.etree.ElementTree as ET
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


def poi(query):
    items = ET.parse(os.path.join(HERE, 'poi_%d.xml' % int(query.get('language', '2')))).getroot()
    search = query.get('search', '').lower()
    for item in list(items):
        if search not in item.findtext('name').lower():
            items.remove(item)
    return items


def gallery(query):
    items = ET.Element('items')
    for found in ET.parse(os.path.join(HERE, 'galleries.xml')).getroot():
        if found.get('id') == query.get('gallery_id'):
            items.extend(found)
    return items


def add(parent, tag, text):
    ET.SubElement(parent, tag).text = text


def weather(query):
    data = ET.Element('data')
    city = next((c for c in ET.parse(os.path.join(HERE, 'weather.xml')).getroot()
                 if c.get('name').lower() == query.get('q', '').lower()), None)
    if city is None:
        add(ET.SubElement(data, 'error'), 'msg', 'Unable to find any matching weather location to the query submitted!')
        return data
    request = ET.SubElement(data, 'request')
    add(request, 'type', 'City')
    add(request, 'query', city.get('query'))
    now = city.find('current')
    current = ET.SubElement(data, 'current_condition')
    add(current, 'observation_time', datetime.datetime.utcnow().strftime('%I:%M %p'))
    for tag in ('temp_C', 'weatherCode', 'weatherDesc'):
        add(current, tag, now.get(tag))
    days = city.findall('day')
    for i in range(int(query.get('num_of_days', '1'))):
        day = days[i % len(days)]
        element = ET.SubElement(data, 'weather')
        add(element, 'date', (datetime.date.today() + datetime.timedelta(days=i)).isoformat())
        for tag in ('tempMaxC', 'tempMinC', 'weatherCode', 'weatherDesc'):
            add(element, tag, day.get(tag))
    return data


ROUTES = {'/poi.php': poi, '/gallery.php': gallery, '/free/v1/weather.ashx': weather}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if url.path in ROUTES:
            self.answer(200, 'text/xml; charset=utf-8', ET.tostring(ROUTES[url.path](query), encoding='utf-8'))
            return
        name = 'map' if url.path == '/staticmap.php' else url.path[len('/images/'):]
        path = os.path.join(HERE, 'images', os.path.basename(name) + '.png')
        if url.path.startswith(('/images/', '/staticmap.php')) and os.path.isfile(path):
            with open(path, 'rb') as image:
                self.answer(200, 'image/png', image.read())
        else:
            self.answer(404, 'text/plain', b'not found')

    def answer(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print('stand-in server on http://localhost:%d/' % port, flush=True)
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
